/*
 * Asynchronous contract: confirm returns before the answer, which reaches the listener later
 * unless cancel drops it.
 */
package com.norderex.flashback4dot0.core.player;

/**
 * Asks whether a video for adults may be played, and tells the listener the answer.
 */
public interface AdultContentHelper {
    void confirm(AdultContentListener listener);

    /** Drops a pending question: its listener is not called any more. */
    void cancel();
}
