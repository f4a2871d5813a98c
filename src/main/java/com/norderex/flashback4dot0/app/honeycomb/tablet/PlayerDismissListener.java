/*
 * Resumes the owner's player when a dialog closes, but only if the owner's wasPlaying flag is set,
 * a flag that PlayerShowListener records.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.content.DialogInterface;

final class PlayerDismissListener implements DialogInterface.OnDismissListener {
  final WatchController owner;

  PlayerDismissListener(WatchController owner) {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (owner.wasPlaying) owner.playerView.start();
  }
}
