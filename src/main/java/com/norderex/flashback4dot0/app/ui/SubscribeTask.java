/*
 * Auth callback for a subscribe action. Once the user is authorized, it records the auth in the
 * helper, tracks the click with the current subscription count, and sends the subscribe request
 * with a SubscribeCallback wrapped by MainThreadCallback.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.ui.ErrorReportingAuthCallback;

/**
 * A task for fetching user's credentials when we just want to subscribe.
 */
final class SubscribeTask extends ErrorReportingAuthCallback {
  final SubscribeHelper helper;

  public SubscribeTask(SubscribeHelper subscribeHelper, ErrorHandler errorHandler) {
    super(errorHandler);
    this.helper = subscribeHelper;
  }

  @Override
  public void onAuthSuccess(UserAuth auth) {
    helper.userAuth = auth;
    SubscribeHelper.trackClick(helper.tracker, helper.trackingLabel, helper.app.getSubscriptionCount(), false);
    helper.gDataClient.subscribeUser(helper.user.username, auth,
        MainThreadCallback.create(helper.activity, new SubscribeCallback(helper)));
  }

  @Override
  public void onAuthCancel() {
    // The superclass handler runs first, then the helper is told the change failed; onAuthError
    // follows the same order.
    super.onAuthCancel();
    helper.onSubscriptionChangeFailed();
  }

  @Override
  public void onAuthError(Exception exception) {
    super.onAuthError(exception);
    helper.onSubscriptionChangeFailed();
  }
}
