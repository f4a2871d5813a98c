package com.google.android.plus1.signup;

import android.app.Activity;
import android.net.Uri;

/**
 * Hears the end of a SignupFlow.
 */
public interface WebSignupCallback
{
  /**
   * The activity the flow may show the account prompts in.
   */
  Activity getActivity();

  /**
   * The signed-in address of the sign-up page, or else the error that stopped the flow.
   */
  void onSignupResult(Uri uri, Exception error);
}
