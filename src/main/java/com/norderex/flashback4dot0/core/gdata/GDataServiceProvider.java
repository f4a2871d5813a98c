package com.norderex.flashback4dot0.core.gdata;

/**
 * Supplies the video data service, as a PlayerHost does.
 */
public interface GDataServiceProvider {
}
