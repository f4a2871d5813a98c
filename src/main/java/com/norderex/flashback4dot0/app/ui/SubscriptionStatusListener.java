package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.app.ui.SubscribeHelper.SubscriptionStatus;

/**
 * A listener for changes of the subscription status.
 */
public interface SubscriptionStatusListener {
  /**
   * Called when the subscription status changes.
   *
   * @param newStatus the new status
   */
  void onStatusChanged(SubscriptionStatus newStatus);
}
