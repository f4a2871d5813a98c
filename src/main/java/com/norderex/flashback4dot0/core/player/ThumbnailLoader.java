/*
 * Receives a loaded thumbnail bitmap for one video id and shows it on the overlay, as long as the
 * overlay still holds that video; a late result for an earlier video is dropped. Errors only log a
 * warning.
 */
package com.norderex.flashback4dot0.core.player;

import android.graphics.Bitmap;
import android.view.View;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.utils.Preconditions;

final class ThumbnailLoader implements Callback {
    final ThumbnailOverlay overlay;
    private final String videoId;

    public ThumbnailLoader(ThumbnailOverlay overlay, String videoId) {
        this.overlay = overlay;
        // A null or empty id is rejected up front, because results are matched against the
        // overlay's video by this id.
        this.videoId = Preconditions.checkNotEmpty(videoId, "videoId cannot be null or empty");
    }

    @Override
    public final void onError(Object request, Exception exception) {
        L.warn((new StringBuilder()).append("Error loading playerview thumbnail: ").append(exception.getMessage()).toString());
    }

    @Override
    public final void onResult(Object request, Object result) {
        Bitmap bitmap = (Bitmap) result;
        // only show the thumbnail if the overlay still shows the video it was requested for
        if (overlay.video != null && videoId.equals(overlay.video.id)) {
            overlay.setImageBitmap(bitmap);
            overlay.setVisibility(View.VISIBLE);
        }
    }
}
