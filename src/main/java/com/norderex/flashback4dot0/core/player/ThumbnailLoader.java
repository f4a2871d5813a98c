package com.norderex.flashback4dot0.core.player;

import android.graphics.Bitmap;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Shows a fetched thumbnail on the overlay for one video.
 */
final class ThumbnailLoader implements Callback {
    final ThumbnailOverlay overlay;
    private final String videoId;

    public ThumbnailLoader(ThumbnailOverlay thumbnailoverlay, String s) {
        overlay = thumbnailoverlay;
        // Empty or null ids are rejected at construction.
        videoId = Preconditions.checkNotEmpty(s, "videoId cannot be null or empty");
    }

    @Override
    public final void onError(Object request, Exception exception) {
        // Only logged; the overlay keeps whatever it showed before.
        L.warn((new StringBuilder()).append("Error loading playerview thumbnail: ").append(exception.getMessage()).toString());
    }

    @Override
    public final void onResult(Object request, Object result) {
        Bitmap bitmap = (Bitmap) result;
        // only show the thumbnail if the overlay still shows the video it was requested for
        if (overlay.video != null && videoId.equals(overlay.video.id)) {
            overlay.setImageBitmap(bitmap);
            // 0 is View.VISIBLE.
            overlay.setVisibility(0);
        }
    }
}
