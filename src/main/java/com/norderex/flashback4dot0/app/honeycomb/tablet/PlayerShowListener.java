package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.content.DialogInterface;

/**
 * Pauses playback while the dialog is shown, remembering whether it was playing.
 */
final class PlayerShowListener implements DialogInterface.OnShowListener {
  /**
   * wasPlaying is recorded so PlayerDismissListener resumes only playback that this dialog paused.
   */
  final WatchController owner;

  PlayerShowListener(WatchController owner) {
    this.owner = owner;
  }

  @Override
  public void onShow(DialogInterface dialog) {
    owner.wasPlaying = owner.playerView.isPlaying();
    if (owner.wasPlaying) owner.playerView.pause();
    // The progress position is taken from the player so it shows where playback stopped.
    owner.pairingController.setVideoPositionMs(owner.playerView.getCurrentPosition());
  }
}
