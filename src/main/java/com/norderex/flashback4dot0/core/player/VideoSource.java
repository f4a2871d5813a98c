package com.norderex.flashback4dot0.core.player;

/**
 * Where the player's videos come from, as a PlayerHost supplies it.
 */
public interface VideoSource {
}
