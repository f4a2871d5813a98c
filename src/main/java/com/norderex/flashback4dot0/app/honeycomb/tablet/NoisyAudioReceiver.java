/*
 * Pauses the owner's player when the system broadcasts that audio is becoming noisy. register and
 * unregister tie this receiver to the owner's activity and should be called in pairs, because
 * Android throws if a receiver that is not registered is unregistered.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.norderex.flashback4dot0.core.L;

final class NoisyAudioReceiver extends BroadcastReceiver {
  final WatchController owner;

  NoisyAudioReceiver(WatchController owner) {
    this.owner = owner;
  }

  public void register() {
    owner.activity.registerReceiver(this,
        new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
  }

  public void unregister() {
    owner.activity.unregisterReceiver(this);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    L.trace();
    /*
     * This happens most commonly when headphones are unplugged, and we should
     * pause playback.
     */
    if (owner.playerView.isPlaying()) owner.playerView.pause();
  }
}
