/*
 * Checked exception a StreamSelector throws when no stream of a video can play.
 */
package com.norderex.flashback4dot0.core.player;

/**
 * Thrown when a video has no stream that can be played here.
 */
public final class MissingStreamException extends Exception {

    public MissingStreamException(String message) {
        super(message);
    }
}
