/*
 * Loads pages of playlists through the GDataListLoader base and then asks for the thumbnails of
 * every playlist on each page. Each playlist's contentUri becomes a request on thumbnailQueue, a
 * FeedThumbnailBatchQueue that wraps playlistItemsQueue and an ImageBatchRequester. Results come
 * back through thumbnailCallback, which wraps a BitmapRequestListener built on this controller.
 * All of this wiring is fixed in the constructor, and onEntriesLoaded is the only place that uses
 * it.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.Activity;
import android.content.res.Resources;

import com.norderex.flashback4dot0.app.adapter.PlaylistAdapter;
import com.norderex.flashback4dot0.app.ui.ThumbnailRenderer;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.ImageBatchRequester;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.FeedThumbnailBatchQueue;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Playlist;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.List;

/**
 * A {@link GDataListLoader} that also requests the thumbnails of the loaded playlists.
 */
public final class PlaylistListController extends GDataListLoader {

    /**
     * Never null once construction finishes; the batcher uses it to fetch the images.
     */
    private final ImageClient imageClient;

    /**
     * The queue that thumbnailQueue wraps; this class never uses it directly after construction.
     */
    private final RequestQueue playlistItemsQueue;

    /**
     * Thumbnail requests for each loaded playlist are throttled over playlistItemsQueue and batched
     * through ImageBatchRequester with a ThumbnailRenderer built from the activity's resources.
     */
    private final RequestQueue thumbnailQueue;

    /**
     * Thumbnail results are delivered to a BitmapRequestListener bound to this adapter.
     */
    private final MainThreadCallback thumbnailCallback;

    /**
     * The same adapter the base class receives, kept here under its PlaylistAdapter type and
     * visible within the package.
     */
    final PlaylistAdapter adapter;

    public PlaylistListController(Activity activity, ListCallbacks listCallbacks,
            PlaylistAdapter adapter, RequestQueue requestQueue, RequestQueue playlistItemsQueue,
            ImageClient imageClient, ErrorHandler errorHandler) {
        super(activity, listCallbacks, adapter, requestQueue, errorHandler);
        // Only imageClient is null-checked; the other arguments are passed through unchecked.
        this.imageClient = Preconditions.checkNotNull(imageClient,
                "imageClient may not be null");
        this.adapter = adapter;
        this.playlistItemsQueue = playlistItemsQueue;
        // Built before thumbnailQueue; the listener gets this controller, not the adapter.
        this.thumbnailCallback = MainThreadCallback.create(activity,
                new BitmapRequestListener(this));

        // Thumbnail requests for the loaded playlists go through this queue.
        Resources res = activity.getResources();
        // The renderer is built from the activity's resources, and the batcher pairs it with the
        // image client.
        ThumbnailRenderer batchRenderer = new ThumbnailRenderer(res);
        ImageBatchRequester batcher = new ImageBatchRequester(this.imageClient,
                batchRenderer);
        // Built only after imageClient and playlistItemsQueue are assigned, because it wraps both.
        thumbnailQueue = new FeedThumbnailBatchQueue(this.playlistItemsQueue, batcher);
    }

    @Override
    protected final void onEntriesLoaded(GDataRequest request, List data) {
        super.onEntriesLoaded(request, data);

        // This runs after the base class has handled the page. It enqueues one request per
        // playlist with the current user auth, and an empty page enqueues nothing.
        for (Object item : data) {
            // Every item must be a Playlist, or this throws ClassCastException.
            Playlist playlist = (Playlist) item;
            // getUserAuth is read once per playlist, at the time the page arrives. For example, a
            // page of three playlists enqueues three requests, all sharing thumbnailCallback.
            thumbnailQueue.request(GDataRequest.forUri(playlist.contentUri, getUserAuth()), thumbnailCallback);
        }
    }
}
