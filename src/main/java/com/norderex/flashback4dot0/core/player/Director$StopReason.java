package com.norderex.flashback4dot0.core.player;

/**
 * Why playback stopped; passed to PlayerListener.onStopped.
 */
public enum Director$StopReason {
    EMPTY_PLAYLIST,
    VIDEO_ENDED,
    AUTOPLAY_DENIED,
    BANDWIDTH_WARNING_DECLINED,
    ADULT_CONTENT_DECLINED,
    ADULT_CONTENT_ERROR;
}
