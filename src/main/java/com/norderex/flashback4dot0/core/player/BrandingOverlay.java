/*
 * Minimal view contract that the player toggles with show and hide over its video.
 */
package com.norderex.flashback4dot0.core.player;

import android.view.View;

/**
 * The channel's mark over the video of a branded channel.
 */
public interface BrandingOverlay {
    View getView();

    void show();

    void hide();
}
