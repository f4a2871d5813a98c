/*
 * Registers itself with the WatchActivity for the audio-becoming-noisy broadcast and pauses that
 * activity's player controller each time one arrives.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Pauses the watch screen's player when the audio is about to come out of the speaker, as when
 * headphones are unplugged; listens from start to stop.
 */
final class BecomingNoisyReceiver extends BroadcastReceiver {
  private final WatchActivity activity;

  BecomingNoisyReceiver(WatchActivity activity) {
    this.activity = activity;
  }

  void start() {
    // start and stop must be paired: a stop without a prior start, or two stops in a row, throws
    // from unregisterReceiver.
    activity.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
  }

  void stop() {
    activity.unregisterReceiver(this);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Pauses without checking the intent, since the filter admits only this one action.
    activity.playerController.pause();
  }
}
