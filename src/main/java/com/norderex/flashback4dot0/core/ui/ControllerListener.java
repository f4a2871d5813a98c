package com.norderex.flashback4dot0.core.ui;

/**
 * A watch controller as its status rows see it: retry restarts playback.
 */
public interface ControllerListener extends StatusFactory {
}
