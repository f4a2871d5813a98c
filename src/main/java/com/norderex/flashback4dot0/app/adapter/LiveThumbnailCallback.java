/*
 * Receives the outcome of loading a live event's thumbnail. On success the URI that loaded is
 * cached in the owner's uriCache under the video id and the bitmap is passed on; on failure the
 * channel entry at the video's ownerUri is fetched and LiveThumbnailFallbackCallback takes over
 * with the same caller callback.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.graphics.Bitmap;
import android.net.Uri;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.LiveEvent;

final class LiveThumbnailCallback implements Callback {

    final LiveThumbnailRendererFactory owner;
    private final Callback callback;
    private final GDataApi gdataClient;
    private final ImageClient imageClient;
    private final LiveEvent event;

    @Override
    public final void onError(Object context, Exception error) {
        // A failed load is not reported to the caller here; the fallback callback, given the
        // caller's callback, handles the fetched owner entry.
        Uri uri = event.video.ownerUri;
        gdataClient.fetchEntry(uri, new LiveThumbnailFallbackCallback(owner, event, imageClient, callback));
    }

    @Override
    public final void onResult(Object context, Object result) {
        // The context is the URI that was loaded; caching it under the video id lets
        // LiveThumbnailRenderer request it first on the next bind of the same video.
        Uri uri = (Uri) context;
        Bitmap bitmap = (Bitmap) result;
        owner.uriCache.put(event.video.id, uri);
        callback.onResult(uri, bitmap);
    }

    public LiveThumbnailCallback(LiveThumbnailRendererFactory owner, LiveEvent event, GDataApi gdataClient,
            ImageClient imageClient, Callback callback) {
        this.owner = owner;
        this.event = event;
        this.gdataClient = gdataClient;
        this.imageClient = imageClient;
        this.callback = callback;
    }
}
