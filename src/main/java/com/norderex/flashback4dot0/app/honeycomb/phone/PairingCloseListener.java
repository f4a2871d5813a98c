/*
 * Runs when the screen pairing dialog's action fires. After a successful pairing it sends the user
 * on to the pending video, or to home if there is none, and it closes the pairing activity every
 * time.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.ui.DialogActionListener;
import com.norderex.flashback4dot0.googlemobile.common.util.text.StringSplitter;

/**
 * Handles closing the screen pairing activity.
 */
final class PairingCloseListener implements DialogActionListener {
  final ScreenPairingActivity pairingActivity;

  PairingCloseListener(ScreenPairingActivity pairingActivity) {
    this.pairingActivity = pairingActivity;
  }

  @Override
  public void onDialogAction() {
    if (this.pairingActivity.pairingSucceeded) {
      // Watch the given video if there is one, else go to the home screen.
      if ((this.pairingActivity.videoId != null)
          && !StringSplitter.isEmpty(this.pairingActivity.videoId)) {
        this.pairingActivity.getNavigationHandler().goToWatch(this.pairingActivity.videoId, false,
            ChannelListSpecs.SCREEN_PAIRING);
      } else {
        this.pairingActivity.getNavigationHandler().goToHome();
      }
    }
    // Finishing after starting the next screen takes the pairing screen off the back stack,
    // whether or not pairing succeeded.
    this.pairingActivity.finish();
  }
}
