/*
 * Relays subtitle controller events to the director's controller overlay: activation and
 * deactivation set whether a captions control exists (setHasCc), while loading and clearing a
 * subtitle set whether captions show as enabled (setCcEnabled).
 */
package com.norderex.flashback4dot0.core.player;

final class DirectorCaptionsListener implements SubtitleListener {

    final Director director;

    DirectorCaptionsListener(Director director) {
        this.director = director;
    }

    @Override
    public final void onActivated() {
        director.controllerOverlay.setHasCc(true);
    }

    @Override
    public final void onDeactivated() {
        director.controllerOverlay.setHasCc(false);
    }

    @Override
    public final void onSubtitleLoaded() {
        director.controllerOverlay.setCcEnabled(true);
    }

    @Override
    public final void onSubtitleCleared() {
        director.controllerOverlay.setCcEnabled(false);
    }
}
