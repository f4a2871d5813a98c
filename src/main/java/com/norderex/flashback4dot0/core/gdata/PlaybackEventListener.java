/*
 * Receives a player's playback reports; events and errors both carry a name, a label and an
 * integer value.
 */
package com.norderex.flashback4dot0.core.gdata;

/**
 * Hears playback events, errors and messages as names, labels and values.
 */
public interface PlaybackEventListener {
    void onEvent(String name, String label, int value);

    void onError(int code, String name, String label, int value);

    void onMessage(String message);
}
