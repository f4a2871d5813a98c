/*
 * Picks and loads the thumbnail for a LiveEvent into the thumbnail view. A URI cached by an
 * earlier successful load is preferred, then the medium thumbnail, then the default one. Videos
 * that cannot play skip loading, playable ones load through LiveThumbnailCallback, and with no URI
 * at all the owner's channel entry is fetched instead.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Preconditions;

final class LiveThumbnailRenderer extends ImageRendererFactory {

    final LiveThumbnailRendererFactory owner;
    private final GDataApi gdataClient;
    private final ImageClient imageClient;

    @Override
    protected final void loadImage(Object bindingObject, View view, Callback imageCallback) {
        LiveEvent event = (LiveEvent) bindingObject;
        // A hit here is the URI that last loaded for this video id.
        Uri uri = (Uri) owner.uriCache.get(event.video.id);
        if (uri == null) {
            uri = event.video.mqThumbnailUri != null ? event.video.mqThumbnailUri
                    : event.video.defaultThumbnailUri;
        }
        // The negation of VideoThumbnailRendererFactory.isPlayable: for example a PROCESSING video
        // that is not live reports the chosen URI with a null bitmap and starts no request.
        if (event.video.state != Video.State.PLAYABLE
                && (event.video.state != Video.State.PROCESSING || !event.video.isLive())) {
            imageCallback.onResult(uri, null);
        } else if (uri != null) {
            imageClient.loadImage(uri, new LiveThumbnailCallback(owner, event, gdataClient,
                    imageClient, imageCallback));
        } else {
            // No cached or thumbnail URI exists, so fall back to the channel entry at ownerUri.
            gdataClient.fetchEntry(event.video.ownerUri, new LiveThumbnailFallbackCallback(owner,
                    event, imageClient, imageCallback));
        }
    }

    LiveThumbnailRenderer(LiveThumbnailRendererFactory owner, Context context,
            GDataApi gdataClient, ImageClient imageClient) {
        super(context, R.id.thumbnail);
        this.owner = owner;
        this.gdataClient = Preconditions.checkNotNull(gdataClient, "gdataClient cannot be null");
        this.imageClient = Preconditions.checkNotNull(imageClient, "imageClient cannot be null");
    }

}
