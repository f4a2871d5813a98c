package com.norderex.flashback4dot0.core.player;

/**
 * Lifecycle callbacks for the underlying drawing surface.
 */
public interface SurfaceListener {
    void onCreated();
    void onChanged();
    void onDestroyed();
}
