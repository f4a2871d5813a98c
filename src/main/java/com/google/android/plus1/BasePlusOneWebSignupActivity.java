package com.google.android.plus1;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.plus1.signup.SignupFlow;

/**
 * Platform-specific Activity that handles the +1 signup flow using a flow run inside an
 * embedded web browser.
 */
public abstract class BasePlusOneWebSignupActivity
    extends BasePlusOneSignupActivity {

  /**
   * What's retained between activity constructions.
   */
  SignupRetainedState retained;

  static SignupRetainedState clearRetained(BasePlusOneWebSignupActivity activity,
      SignupRetainedState state) {
    activity.retained = null;
    return null;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retained state survives configuration changes. The flow gets a new callback bound to this
    // instance, because the previous callback referenced the destroyed activity.
    retained = (SignupRetainedState) getLastNonConfigurationInstance();
    if (retained != null) {
      retained.flow.setCallback(new PlusOneWebSignupCallback(this));
    }
  }

  /**
   * Start the signup flow.
   */
  @Override
  protected final void startSignupFlow() {
    // Dialog id 2 must match onCreateDialog and dismissProgress.
    showDialog(2);
    if (retained == null) {
      retained = new SignupRetainedState();
    }
    // Each call replaces any earlier flow in the retained state.
    retained.flow = new SignupFlow(
        new PlusOneWebSignupCallback(this), getAccountUrl(), getAccountName());
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
      case 2:
        dialog = new ProgressDialog(this);
        ((ProgressDialog) dialog).setMessage(getProgressMessage());
        ((ProgressDialog) dialog).setIndeterminate(true);
        ((ProgressDialog) dialog).setCancelable(true);
        ((ProgressDialog) dialog).setOnCancelListener(new SignupCancelListener(this));
        break;
      default:
        dialog = super.onCreateDialog(id);
    }
    return dialog;
  }

  /**
   * Dismiss the progress dialog.
   */
  protected final void dismissProgress() {
    try {
      dismissDialog(2);
    } catch (IllegalArgumentException iae) {
      // Ignored: the dialog has not been shown.
    }
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    return retained;
  }

  /**
   * Called when the signup flow terminates with a uri denoting the result.
   *
   * @param uri The uri that results from the signup flow and denotes signup failure or success.
   */
  protected final void onSignupResult(Uri uri) {
    // Check if we're done, and we are confirmed.
    if (uri != null && "confirmed".equals(uri.getQueryParameter("state"))) {
      // Only an explicit state=confirmed completes signup. Any other result, including a null uri,
      // just closes the activity.
      finishSignup();
    }
    finish();
  }

  protected abstract String getAccountName();

  /**
   * @return Progress string.
   */
  protected abstract CharSequence getProgressMessage();

  /**
   * Called when the flow has the sign-up page's address, signed in as the account.
   */
  protected abstract void onSignupConfirmed(Uri signedInPage);
}
