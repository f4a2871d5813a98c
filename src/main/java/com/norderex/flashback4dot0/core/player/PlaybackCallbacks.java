/*
 * Lifecycle-style callbacks for playback starting, stopping, resuming and pausing.
 */
package com.norderex.flashback4dot0.core.player;

public interface PlaybackCallbacks {
    void onStart();
    void onStop();
    void onResume();
    void onPause();
}
