/*
 * Answers the unsubscribe confirmation dialog that SubscribeHelper shows. On OK it marks the
 * helper WORKING and authorizes an UnsubscribeTask, which carries the change on.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.DialogInterface;

import com.norderex.flashback4dot0.app.ui.SubscribeHelper.SubscriptionStatus;

/**
 * Starts unsubscribing when the dialog's positive button is clicked.
 */
final class UnsubscribeClickListener implements DialogInterface.OnClickListener {
  final SubscribeHelper helper;

  UnsubscribeClickListener(SubscribeHelper subscribeHelper) {
    this.helper = subscribeHelper;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Any other button leaves the status unchanged and starts nothing.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      // WORKING is set before authorization so the status shows a change is pending.
      helper.setStatus(SubscriptionStatus.WORKING);
      // Uses the helper's own activity, authorizer and error handler, which is why those fields
      // are package-visible.
      helper.userAuthorizer.authorize(helper.activity,
          new UnsubscribeTask(helper, helper.errorHandler));
    }
  }
}
