/*
 * Runs after authorization for an unsubscribe. On success it records the click and sends either a
 * lookup or a delete; on cancel or error it lets the base class act first and then restores the
 * status the helper had before WORKING.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.ui.ErrorReportingAuthCallback;

/**
 * A task for fetching user's credentials and then unsubscribing.
 */
final class UnsubscribeTask extends ErrorReportingAuthCallback {
  final SubscribeHelper helper;

  public UnsubscribeTask(SubscribeHelper subscribeHelper, ErrorHandler errorHandler) {
    super(errorHandler);
    this.helper = subscribeHelper;
  }

  @Override
  public void onAuthSuccess(UserAuth auth) {
    // Kept on the helper together with the rest of its per-channel state.
    helper.userAuth = auth;
    // The event value is the app's subscription count at the time of the click.
    SubscribeHelper.trackClick(helper.tracker, helper.trackingLabel, helper.app.getSubscriptionCount(), true);
    // With no editUri, for example after a 400 on subscribe, the subscription is found first and
    // unsubscribed from there. Otherwise the stored editUri is used directly.
    if (helper.editUri == null) {
      helper.gDataClient.findSubscription(auth, helper.user.username,
          MainThreadCallback.create(helper.activity, new SubscriptionLookupCallback(helper)));
    } else {
      helper.gDataClient.removeEntry(helper.editUri, auth,
          MainThreadCallback.create(helper.activity, new UnsubscribeCallback(helper)));
    }
  }

  @Override
  public void onAuthCancel() {
    super.onAuthCancel();
    // Without this the status would stay WORKING and every further toggle would be ignored.
    helper.onSubscriptionChangeFailed();
  }

  @Override
  public void onAuthError(Exception exception) {
    super.onAuthError(exception);
    helper.onSubscriptionChangeFailed();
  }
}
