/*
 * Holds the sign-up activity and finishes it when the dialog is cancelled, whichever dialog the
 * cancel came from.
 */
package com.google.android.plus1;

import android.content.DialogInterface;

/**
 * Cancelling the sign-up progress dialog ends the sign-up.
 */
final class SignupCancelListener
  implements DialogInterface.OnCancelListener
{
  final BasePlusOneWebSignupActivity activity;

  SignupCancelListener(BasePlusOneWebSignupActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.activity.finish();
  }
}
