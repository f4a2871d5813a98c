/*
 * Callback for fetching a TV ad's video data: on success it starts loading the video's
 * high-quality thumbnail through the overlay's image client and thumbnail callback, and shows the
 * video's title on the overlay; failures are only logged.
 */
package com.norderex.flashback4dot0.core.player;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Video;

final class TvAdVideoLoader implements Callback {
    final TvAdOverlay overlay;

    TvAdVideoLoader(TvAdOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onError(Object request, Exception exception) {
        L.error("Failed to fetch video", exception);
    }

    @Override
    public final void onResult(Object request, Object result) {
        Video video = (Video) result;
        this.overlay.imageClient.loadImage(video.hqThumbnailUri, this.overlay.thumbnailCallback);
        this.overlay.titleView.setText(video.title);
    }
}
