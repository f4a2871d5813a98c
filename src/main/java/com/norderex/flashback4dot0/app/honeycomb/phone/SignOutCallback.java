package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * Authorization callback used when signing out.
 *
 */
final class SignOutCallback implements AuthCallback {

  private final HomeActivity activity;

  SignOutCallback(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAuthSuccess(UserAuth auth) {
    // Nothing to do here.
  }

  /**
   * Marks the user as signed out and finishes the sign-out.
   */
  @Override
  public void onAuthCancel() {
    // The signed-out flag is stored before signOut() runs, so it is already set while sign-out
    // proceeds.
    Util.apply(activity.preferences.edit().putBoolean("user_signed_out", true));
    activity.signOut();
  }

  @Override
  public void onAuthError(Exception e) {
    // Errors leave the signed-out flag untouched and only report the error.
    activity.showAuthError(e);
  }
}
