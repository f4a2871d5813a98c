/*
 * Runnable that re-renders the live overlay with its current state whenever it runs.
 */
package com.norderex.flashback4dot0.core.player;

final class LiveOverlayRefresher implements Runnable {

    final LiveOverlay overlay;

    LiveOverlayRefresher(LiveOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        overlay.refresh(overlay.state);
    }
}
