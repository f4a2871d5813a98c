/*
 * Records a "Share" analytics event whenever a share target is picked and returns false, leaving
 * the share itself to proceed.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.content.Intent;
import android.widget.ShareActionProvider;

final class ShareTargetListener implements ShareActionProvider.OnShareTargetSelectedListener {
  final WatchController owner;

  ShareTargetListener(WatchController owner) {
    this.owner = owner;
  }

  @Override
  public boolean onShareTargetSelected(ShareActionProvider provider, Intent intent) {
    owner.analytics.trackEvent("Share");
    return false;
  }
}
