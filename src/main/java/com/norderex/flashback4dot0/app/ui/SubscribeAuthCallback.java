/*
 * Auth step before checking subscription state. On success it stores the auth in the helper and
 * looks up the user's subscription with the helper's query callback. Cancel or error sets the
 * status to ERROR without any lookup.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.app.ui.SubscribeHelper.SubscriptionStatus;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.model.UserAuth;

final class SubscribeAuthCallback implements AuthCallback {
  final SubscribeHelper helper;

  SubscribeAuthCallback(SubscribeHelper subscribeHelper) {
    this.helper = subscribeHelper;
  }

  @Override
  public void onAuthCancel() {
    helper.setStatus(SubscriptionStatus.ERROR);
  }

  @Override
  public void onAuthSuccess(UserAuth userAuth) {
    helper.userAuth = userAuth;
    helper.gDataClient.findSubscription(userAuth, helper.user.username, helper.queryCallback);
  }

  @Override
  public void onAuthError(Exception e) {
    helper.setStatus(SubscriptionStatus.ERROR);
  }
}
