/*
 * Handles the lookup that comes before an unsubscribe. If the result's Optional holds no
 * subscription, the user sees an already-unsubscribed error and the status becomes NOT_SUBSCRIBED
 * with no request sent. Otherwise the found edit URI and subscription are stored and a removal
 * request goes out with an UnsubscribeCallback. A failed lookup goes to the error handler and the
 * change-failed path.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ui.SubscribeHelper.SubscriptionStatus;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.Optional;
import com.norderex.flashback4dot0.core.model.Subscription;

final class SubscriptionLookupCallback implements Callback {
  final SubscribeHelper helper;

  SubscriptionLookupCallback(SubscribeHelper subscribeHelper) {
    this.helper = subscribeHelper;
  }

  @Override
  public void onError(Object request, Exception exception) {
    helper.errorHandler.handleError(exception);
    helper.onSubscriptionChangeFailed();
  }

  @Override
  public void onResult(Object request, Object result) {
    Subscription subscription = (Subscription) ((Optional) result).get();
    if (subscription == null) {
      helper.errorHandler.showError(R.string.already_unsubscribed);
      helper.editUri = null;
      helper.setStatus(SubscriptionStatus.NOT_SUBSCRIBED);
    } else {
      helper.editUri = subscription.editUri;
      helper.subscription = subscription;
      // Uses the userAuth stored by UnsubscribeTask before this lookup started.
      helper.gDataClient.removeEntry(helper.editUri, helper.userAuth,
          MainThreadCallback.create(helper.activity, new UnsubscribeCallback(helper)));
    }
  }
}
