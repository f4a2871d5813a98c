/*
 * Receives the loaded home feed and only writes its size to the debug log; a null list throws
 * NullPointerException at size().
 */
package com.norderex.flashback4dot0.app;

import com.norderex.flashback4dot0.core.L;

import java.util.List;

/**
 * The app's ties to the device platform. A platform that shows the app's videos outside the app
 * takes the home feed here; this one has no such place, so the feed is only logged.
 */
public final class YouTubePlatformUtil {

    public void onHomeFeedLoaded(List videos) {
        L.debug("home feed loaded: " + videos.size() + " videos");
    }
}
