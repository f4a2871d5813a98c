/*
 * Requests focus only when the view lacks it. It returns false, so the touch still reaches the
 * WebView's own handling.
 */
package com.google.android.plus1;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the sign-up WebView the focus on a touch, so that its form fields take typing.
 */
final class SignupTouchListener
  implements View.OnTouchListener
{
  final BasePlusOneWebViewSignupActivity activity;

  SignupTouchListener(BasePlusOneWebViewSignupActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if (!view.hasFocus())
      view.requestFocus();
    return false;
  }
}
