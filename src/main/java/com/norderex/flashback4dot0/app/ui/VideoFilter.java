/*
 * Answers one yes-or-no question per video from its state alone, so a list loader can drop entries
 * before they reach an adapter.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.core.model.Video;

/**
 * Tells the videos worth listing from the ones that are gone or cannot be shown to anybody:
 * deleted, rejected, failed and private videos are left out.
 */
public final class VideoFilter {

    public static boolean isAllowed(Video video) {
        if (video == null) {
            return false;
        }
        // Every state not named below falls to the default and is listed.
        switch (video.state) {
            case DELETED:
            case REJECTED:
            case FAILED:
            case PRIVATE:
                return false;
            default:
                return true;
        }
    }
}
