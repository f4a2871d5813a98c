package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.core.model.Subscription;

/**
 * A listener for a single subscription operation.
 */
public interface SubscriptionListener {
  /**
   * Receives the subscription an operation produced.
   */
  void onSubscription(Subscription newSubscription);

  /**
   * Receives the username of the channel an unsubscribe left.
   */
  void onUnsubscribed(String username);
}
