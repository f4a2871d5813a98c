package com.norderex.flashback4dot0.core.player;

/**
 * Supplies the StreamSelector used to pick streams and quality.
 */
public abstract interface StreamSelectorProvider {
    public abstract StreamSelector getStreamSelector();
}
