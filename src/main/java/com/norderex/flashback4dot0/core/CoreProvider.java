package com.norderex.flashback4dot0.core;

/**
 * Supplies the core services of the app, as a PlayerHost does.
 */
public interface CoreProvider {
}
