/*
 * Handles the fetched data of one queued video: it stores the video in the queue adapter under its
 * id, starts its thumbnail download, and redraws the list.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.net.Uri;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Video;

final class QueueVideoCallback implements Callback {
    final RemoteQueueLayer panel;

    QueueVideoCallback(RemoteQueueLayer panel) {
        this.panel = panel;
    }

    @Override
    public void onError(Object request, Exception e) {
        L.error("Error downloading video data", e);
    }

    @Override
    public void onResult(Object request, Object result) {
        Video video = (Video) result;
        this.panel.queueAdapter.setVideo(video.id, video);
        Uri thumbnailUri = video.thumbnailUri;
        if (thumbnailUri != null) {
            // The adapter learns that the thumbnail is pending before the download starts; the
            // bitmap or the failure comes back through ThumbnailLoadCallback, keyed by this same
            // Uri.
            this.panel.queueAdapter.onThumbnailRequested(thumbnailUri);
            this.panel.thumbnailLoader.loadThumbnail(thumbnailUri, this.panel.thumbnailCallback);
        }
        this.panel.queueAdapter.notifyDataSetChanged();
    }
}
