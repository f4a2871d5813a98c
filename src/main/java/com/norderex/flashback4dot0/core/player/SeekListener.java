/*
 * Receives a requested seek position, such as one computed from a seek bar tap.
 */
package com.norderex.flashback4dot0.core.player;

public interface SeekListener {
    void seekTo(int progress);
}
