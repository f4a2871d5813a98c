/*
 * Builds LiveThumbnailViewHolders that share one LiveThumbnailRenderer and one map from video id
 * to the thumbnail URI that last loaded. The clients are null-checked here only to fail early with
 * a message; they are then handed to the renderer, which checks them again.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.HashMap;
import java.util.Map;

public final class LiveThumbnailRendererFactory extends AbstractRendererFactory {

    final Context context;
    /**
     * Video id to URI; LiveThumbnailCallback writes it after a successful load and
     * LiveThumbnailRenderer reads it first when binding.
     */
    final Map uriCache;
    final LiveThumbnailRenderer thumbnailRenderer;
    private final Resources resources;

    public LiveThumbnailRendererFactory(Context context, GDataApi gdataClient, ImageClient imageClient) {
        this.context = Preconditions.checkNotNull(context, "context can't be null");
        this.resources = this.context.getResources();
        Preconditions.checkNotNull(gdataClient, "gdataClient can't be null");
        Preconditions.checkNotNull(imageClient, "imageClient can't be null");
        this.thumbnailRenderer = new LiveThumbnailRenderer(this, context, gdataClient, imageClient);
        uriCache = new HashMap();
    }

    @Override
    public final ItemRenderer createViewHolder(View itemView, ViewGroup itemsContainer) {
        return new LiveThumbnailViewHolder(this, itemView, itemsContainer);
    }
}
