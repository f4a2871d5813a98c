package com.norderex.flashback4dot0.app.ui;

/**
 * The watch screen under a {@link RemoteOverlayController}: what it plays, to hand to the TV.
 */
public interface RemoteOverlayListener {

    /**
     * The video the screen plays, or null for none.
     */
    String getVideoId();

    /**
     * Where the screen plays the video, in milliseconds.
     */
    int getPosition();
}
