/*
 * Supplies the StreamSelector; PlayerHost extends this so every host provides one.
 */
package com.norderex.flashback4dot0.core.player;

public interface StreamSelectorProvider {
    StreamSelector getStreamSelector();
}
