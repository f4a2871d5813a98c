/*
 * Discards every event, error and message passed to it, so callers that need a
 * PlaybackEventListener can supply one that reports nothing.
 */
package com.norderex.flashback4dot0.core.gdata;

/**
 * An empty implementation of the {@link PlaybackEventListener} interface.
 */
public final class NoOpPlaybackListener implements PlaybackEventListener {
    @Override
    public final void onEvent(String name, String label, int value) {
    }

    @Override
    public final void onError(int code, String name, String label, int value) {
    }

    @Override
    public final void onMessage(String message) {
    }
}
