package com.norderex.flashback4dot0.core.ui;

/**
 * A watch controller as its status rows see it: retry restarts playback.
 */
public interface ControllerListener extends RetryListener {

    /** The id of the video the screen plays. */
    String getCurrentVideoId();

    /** Where playback is, in milliseconds, on the TV while one plays. */
    int getPlaybackPosition();
}
