/*
 * Posted by showTutorial: scrolls to the channels label just above the feed row once subscriptions
 * have loaded, and otherwise to the top.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

// selects correct guide item.
final class GuideSelectRunnable implements Runnable {

  final GuideLayer guide;

  GuideSelectRunnable(GuideLayer guide) {
    this.guide = guide;
  }

  @Override
  public void run() {
    guide.listView.setSelection(guide.feedLoaded ? guide.feedItemId - 1 : 0);
  }
}
