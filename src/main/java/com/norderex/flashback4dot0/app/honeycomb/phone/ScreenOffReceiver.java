/*
 * Ties the watch activity's player to the screen-off broadcast. start registers this receiver for
 * ACTION_SCREEN_OFF, stop unregisters it, and every broadcast between the two pauses
 * playerController.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Pauses the watch screen's player when the screen turns off; listens from start to stop.
 */
final class ScreenOffReceiver extends BroadcastReceiver {
  private final WatchActivity activity;

  ScreenOffReceiver(WatchActivity activity) {
    this.activity = activity;
  }

  void start() {
    activity.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
  }

  void stop() {
    // Must follow a start, because Android throws IllegalArgumentException when unregistering a
    // receiver that is not registered.
    activity.unregisterReceiver(this);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    activity.playerController.pause();
  }
}
