/*
 * Callback interface for controls reporting a seek to a position or a hide.
 */
package com.norderex.flashback4dot0.core.player;

public interface ControlsListener {
    void onSeek(int i);

    void onHide();
}
