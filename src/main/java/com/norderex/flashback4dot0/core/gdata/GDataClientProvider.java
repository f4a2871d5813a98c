package com.norderex.flashback4dot0.core.gdata;

/**
 * Supplies the video data client, as a PlayerHost does.
 */
public interface GDataClientProvider {
}
