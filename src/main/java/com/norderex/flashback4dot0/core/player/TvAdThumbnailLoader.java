/*
 * Callback for a TV ad's thumbnail image request: a loaded bitmap is set on the TV ad overlay, and
 * failures are only logged.
 */
package com.norderex.flashback4dot0.core.player;

import android.graphics.Bitmap;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;

final class TvAdThumbnailLoader implements Callback {
    final TvAdOverlay overlay;

    TvAdThumbnailLoader(TvAdOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onError(Object request, Exception exception) {
        L.error("Failed to fetch video thumbnail", exception);
    }

    @Override
    public final void onResult(Object request, Object result) {
        overlay.setThumbnail((Bitmap) result);
    }
}
