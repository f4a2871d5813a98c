/*
 * Commands a controller sends to playback: seeking, toggling, confirming, skipping to next, and
 * exit.
 */
package com.norderex.flashback4dot0.core.player;

/**
 * The playback commands of a remote-style controller.
 */
public interface PlaybackControl {
    /** Announces that seekTo calls follow. */
    void startSeek();

    void seekTo(int positionMillis);

    void togglePlayback();

    void confirm();

    void next();

    void exit();
}
