/*
 * Handler that hides the TV controls on any message, whatever its code, but only while playing, so
 * paused playback keeps the controls visible.
 */
package com.norderex.flashback4dot0.core.player;

import android.os.Handler;
import android.os.Message;

final class TvControllerHandler extends Handler {

    final TvControllerOverlay overlay;

    TvControllerHandler(TvControllerOverlay overlay) {
        super();
        this.overlay = overlay;
    }

    @Override
    public final void handleMessage(Message message) {
        if (overlay.playing) {
            overlay.hideControls();
        }
    }
}
