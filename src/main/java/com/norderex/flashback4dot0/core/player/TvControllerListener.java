/*
 * Translates TV controller callbacks into calls on the overlay's player control, doing nothing
 * while no control is attached. Play and pause both map to togglePlayback and check the overlay's
 * playing flag, so each acts only when it would change the state. Every seek calls startSeek
 * before seekTo.
 */
package com.norderex.flashback4dot0.core.player;

final class TvControllerListener implements TvControllerCallbacks {
    final TvControllerOverlay overlay;

    TvControllerListener(TvControllerOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onSeekBackward(double d) {
        if (overlay.playerControl != null) {
            // The factor is at least 1, in steps of 20000 units: d 2.5 from position 60000 seeks
            // to 10000, and d 0.3 still moves a full 20000.
            d = Math.max(1.0D, d);
            overlay.playerControl.startSeek();
            overlay.playerControl.seekTo(overlay.currentPosition - (int) (d * 20000D));
        }
    }

    @Override
    public final void onPause() {
        if (overlay.playing && overlay.playerControl != null) {
            overlay.playerControl.togglePlayback();
        }
    }

    @Override
    public final void onConfirm() {
        if (overlay.playerControl != null) {
            overlay.playerControl.confirm();
        }
    }

    @Override
    public final void onSeekTo(int i) {
        if (overlay.playerControl != null) {
            overlay.playerControl.startSeek();
            overlay.playerControl.seekTo(i);
        }
    }

    @Override
    public final void onPlay() {
        if (!overlay.playing && overlay.playerControl != null) {
            overlay.playerControl.togglePlayback();
        }
    }

    @Override
    public final void onNext() {
        if (overlay.playerControl != null) {
            overlay.playerControl.next();
        }
    }

    @Override
    public final void onExit() {
        if (overlay.playerControl != null) {
            overlay.playerControl.exit();
        }
    }

    @Override
    public final void onSeekForward(double d) {
        if (overlay.playerControl != null) {
            // Forward mirror of the backward seek: d 1 from 60000 seeks to 80000.
            d = Math.max(1.0D, d);
            overlay.playerControl.startSeek();
            overlay.playerControl.seekTo(overlay.currentPosition + (int) (d * 20000D));
        }
    }

}
