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

  SignupTouchListener(BasePlusOneWebViewSignupActivity paramBasePlusOneWebViewSignupActivity)
  {
    this.activity = paramBasePlusOneWebViewSignupActivity;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (!paramView.hasFocus())
      paramView.requestFocus();
    return false;
  }
}
