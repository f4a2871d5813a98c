/*
 * Builds VideoItemHolders that share one VideoThumbnailRenderer, configured either by a network
 * status or by a fixed thumbnail size. Each factory method null-checks the setting it takes and
 * passes null for the other, so a renderer gets exactly one of the two.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Thumbnail renderer factory configured either by a network status or by a fixed thumbnail size.
 */
public final class VideoThumbnailRendererFactory extends AbstractRendererFactory {

    final VideoThumbnailRenderer delegate;

    public static enum ThumbnailSize {
        SMALL, LARGE
    }

    static boolean isPlayable(Video video) {
        // && binds tighter than ||: PLAYABLE is true, PROCESSING only when live, so a PROCESSING
        // non-live video gives false.
        return video.state == Video.State.PLAYABLE
                || video.state == Video.State.PROCESSING && video.isLive();
    }

    public static VideoThumbnailRendererFactory createForNetworkStatus(Context context,
            ImageClient imageClient, NetworkStatus networkStatus) {
        Preconditions.checkNotNull(networkStatus, "networkStatus cannot be null");
        return new VideoThumbnailRendererFactory(context, imageClient, networkStatus, null);
    }

    public static VideoThumbnailRendererFactory createForThumbnailSize(Context context,
            ImageClient imageClient, ThumbnailSize thumbnailSize) {
        Preconditions.checkNotNull(thumbnailSize, "thumbnailSize cannot be null");
        return new VideoThumbnailRendererFactory(context, imageClient, null, thumbnailSize);
    }

    /**
     * Private so that only the two factory methods, each supplying exactly one non-null setting,
     * can build it.
     */
    private VideoThumbnailRendererFactory(Context context, ImageClient imageClient,
            NetworkStatus networkStatus, ThumbnailSize thumbnailSize) {
        delegate = new VideoThumbnailRenderer(context, imageClient, networkStatus, thumbnailSize);
    }

    @Override
    public final ItemRenderer createViewHolder(View itemView, ViewGroup itemsContainer) {
        return new VideoItemHolder(this, itemView, itemsContainer);
    }
}
