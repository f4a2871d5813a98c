package com.norderex.flashback4dot0.app.honeycomb.tablet;

import com.norderex.flashback4dot0.app.ui.DialogActionListener;

/**
 * Closes dialog 1011 and then shows the owner's video in its info panel again.
 */
final class WatchDialogListener implements DialogActionListener {
  final WatchController owner;

  WatchDialogListener(WatchController owner) {
    this.owner = owner;
  }

  @Override
  public void onDialogAction() {
    owner.activity.dismissDialog(1011);
    owner.videoInfo.bindVideo(owner.currentVideo);
  }
}
