/*
 * Single-method interface for objects that can be told to finish.
 */
package com.norderex.flashback4dot0.core.player;

public interface Finishable {
    void finish();
}
