/*
 * Turns a subscription lookup into a status for the helper. An empty Optional gives
 * NOT_SUBSCRIBED, while a found subscription stores its edit URI and the subscription and gives
 * SUBSCRIBED. Any error gives ERROR without reporting it.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.app.ui.SubscribeHelper.SubscriptionStatus;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.Optional;
import com.norderex.flashback4dot0.core.model.Subscription;

final class SubscriptionQueryCallback implements Callback {
  final SubscribeHelper helper;

  SubscriptionQueryCallback(SubscribeHelper subscribeHelper) {
    this.helper = subscribeHelper;
  }

  @Override
  public void onError(Object request, Exception exception) {
    helper.setStatus(SubscriptionStatus.ERROR);
  }

  @Override
  public void onResult(Object request, Object result) {
    Subscription subscription = (Subscription) ((Optional) result).get();
    if (subscription == null) {
      helper.setStatus(SubscriptionStatus.NOT_SUBSCRIBED);
    } else {
      // The edit URI and subscription are set before setStatus runs, so anything setStatus
      // triggers can already read them.
      helper.editUri = subscription.editUri;
      helper.subscription = subscription;
      helper.setStatus(SubscriptionStatus.SUBSCRIBED);
    }
  }
}
