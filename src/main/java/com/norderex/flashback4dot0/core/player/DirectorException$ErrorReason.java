package com.norderex.flashback4dot0.core.player;

/**
 * Category of a DirectorException; its name goes into the analytics error event.
 */
public enum DirectorException$ErrorReason {
    REQUEST_FAILED,
    BAD_STATE,
    PLAYER_ERROR,
    NO_STREAMS
}
