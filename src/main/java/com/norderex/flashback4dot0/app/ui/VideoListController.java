/*
 * Extends GDataListLoader by overriding its entry filter and its load and empty hooks, and
 * registers itself as the click listener, and where possible the long-click listener, of the list
 * it is given. Each loaded page is appended to videos, and each video with a thumbnail Uri starts
 * an image request through one shared callback that writes bitmaps into the adapter. A click
 * resolves the row to a Video, reports analytics and navigates, reading the sign-in state at that
 * moment. A long click goes to an overridable hook.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.VideoCardAdapter;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video grids and lists of the tablet screens. Loads pages of videos into the adapter, loads
 * each video's thumbnail and sets it on the adapter under the thumbnail's Uri, and opens a clicked
 * video with the list as its referrer. Unless showAllVideos is set, videos that are gone or
 * private (see VideoFilter) are left out. Long presses go to onVideoLongPressed.
 */
public class VideoListController extends GDataListLoader
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Package-visible, and also reached from the thumbnail callback, which writes each bitmap into
     * it.
     */
    final VideoCardAdapter adapter;

    /** Video ids by the +1 Uri of each video whose +1 data is asked for (see PlusOneCallback). */
    final Map plusOneVideoIds = new HashMap();

    /** The videos loaded since the last load or clear, in list order. */
    protected final List videos = new ArrayList();

    private final Navigator navigator;
    private final ImageClient imageLoader;
    /**
     * Combined with the sign-in state at each click, not at construction.
     */
    private final boolean autoPlay;
    /**
     * When true, accept passes every entry, including null, without consulting VideoFilter.
     */
    private final boolean showAllVideos;
    private final Analytics analytics;
    /**
     * Reported to analytics together with the clicked position.
     */
    private final Analytics.VideoCategory category;
    private final ListSpec listSpec;
    /**
     * One callback serves every thumbnail request and cannot tell pages apart; the request Uri
     * alone says which card gets the bitmap.
     */
    private final Callback thumbnailCallback;
    /**
     * Taken from the application once; the sign-in state is read from it at each click.
     */
    private final UserAuthorizer userAuthorizer;

    /**
     * Clicked videos open with the signed-in user.
     */
    public VideoListController(Activity activity, Navigator navigator,
            ListCallbacks listCallbacks, VideoCardAdapter adapter, RequestQueue requestQueue,
            ImageClient imageLoader, MusicService musicService, Analytics analytics,
            Analytics.VideoCategory category, ListSpec listSpec, ErrorHandler errorHandler) {
        // autoPlay defaults to true.
        this(activity, navigator, listCallbacks, adapter, requestQueue, imageLoader,
                musicService, true, analytics, category, listSpec, errorHandler);
    }

    public VideoListController(Activity activity, Navigator navigator,
            ListCallbacks listCallbacks, VideoCardAdapter adapter, RequestQueue requestQueue,
            ImageClient imageLoader, MusicService musicService, boolean autoPlay,
            Analytics analytics, Analytics.VideoCategory category, ListSpec listSpec,
            ErrorHandler errorHandler) {
        // showAllVideos defaults to false, so VideoFilter applies.
        this(activity, navigator, listCallbacks, adapter, requestQueue, imageLoader,
                musicService, autoPlay, false, analytics, category, listSpec, errorHandler);
    }

    /**
     * The music service is not asked: the tablet video cards show no music
     * badge.
     */
    public VideoListController(Activity activity, Navigator navigator,
            ListCallbacks listCallbacks, VideoCardAdapter adapter, RequestQueue requestQueue,
            ImageClient imageLoader, MusicService musicService, boolean autoPlay,
            boolean showAllVideos, Analytics analytics, Analytics.VideoCategory category,
            ListSpec listSpec, ErrorHandler errorHandler) {
        super(activity, listCallbacks, adapter, requestQueue, errorHandler);
        this.navigator = Preconditions.checkNotNull(navigator, "navigator cannot be null");
        this.adapter = adapter;
        this.imageLoader = Preconditions.checkNotNull(imageLoader, "imageLoader cannot be null");
        this.autoPlay = autoPlay;
        this.showAllVideos = showAllVideos;
        this.analytics = Preconditions.checkNotNull(analytics, "analytics cannot be null");
        this.category = Preconditions.checkNotNull(category, "category cannot be null");
        this.listSpec = Preconditions.checkNotNull(listSpec, "listSpec cannot be null");
        // The activity's Application must be a YouTubeApplication, or this cast throws
        // ClassCastException.
        userAuthorizer = ((YouTubeApplication) activity.getApplication()).getUserAuthorizer();
        thumbnailCallback = MainThreadCallback.create(activity, new Callback() {
            @Override
            public void onResult(Object request, Object result) {
                // request is the Uri handed to loadThumbnail in onEntriesLoaded, so the bitmap
                // lands under that video's thumbnail Uri.
                VideoListController.this.adapter.setImage((Uri) request, (Bitmap) result);
            }

            @Override
            public void onError(Object request, Exception e) {
                // A failed thumbnail is only logged; nothing is set on the adapter.
                L.warn("failed to load thumbnail " + request + ": " + e);
            }
        });
        listCallbacks.setOnItemClickListener(this);
        // Only a PagedListView exposes its ListView here; with any other ListCallbacks, long
        // presses never reach onItemLongClick.
        if (listCallbacks instanceof PagedListView) {
            ((PagedListView) listCallbacks).getListView().setOnItemLongClickListener(this);
        }
    }

    @Override
    public boolean accept(Object entry) {
        // With showAllVideos false, a null entry is rejected by VideoFilter; a non-null entry that
        // is not a Video throws ClassCastException.
        return showAllVideos || VideoFilter.isAllowed((Video) entry);
    }

    @Override
    protected void onEmptied() {
        // Keeps videos from growing across reloads: without this, a refreshed list would still
        // hold its old pages ahead of the new ones.
        videos.clear();
    }

    /**
     * Keeps the page's videos and asks for their thumbnails.
     */
    @Override
    protected void onEntriesLoaded(GDataRequest request, List entries) {
        videos.addAll(entries);
        for (Object entry : entries) {
            Video video = (Video) entry;
            // A video without a thumbnail Uri starts no request.
            if (video.thumbnailUri != null) {
                // loadThumbnail is called once per video, even when two videos share a Uri.
                imageLoader.loadThumbnail(video.thumbnailUri, thumbnailCallback);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header, footer and other non-video rows give null, and the click is ignored.
        Video video = getVideo(parent, position);
        if (video != null) {
            onItemClicked(view, video, position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Video video = getVideo(parent, position);
        // Short-circuits to false for non-video rows, so the long press is not consumed and
        // onVideoLongPressed is not called.
        return video != null && onVideoLongPressed(view, video);
    }

    /**
     * Logs the click and opens the video. The navigator hands autoPlay on as the watch screen's
     * authenticate, which asks for an account: a signed-out user watches without one.
     */
    protected void onItemClicked(View view, Video video, int position) {
        // position is the row as the AdapterView counts it, header rows included.
        analytics.trackItemClick(category, position);
        // Example: autoPlay true with a signed-out user passes false; with autoPlay false the
        // authorizer is not asked at all.
        navigator.goToWatch(video.id, autoPlay && userAuthorizer.isSignedIn(), listSpec);
    }

    /**
     * Whether the long press was taken; by default it is not.
     */
    protected boolean onVideoLongPressed(View view, Video video) {
        return false;
    }

    /**
     * The video at the position of the clicked list, which may count header rows; null for a
     * header, footer or any other row that is not a video.
     */
    private Video getVideo(AdapterView<?> parent, int position) {
        // Without a parent, the adapter is read directly and position is used as its own index;
        // example: with 10 items, position 10 gives null instead of calling getItem.
        Object item = parent != null ? parent.getItemAtPosition(position)
                : position < adapter.getCount() ? adapter.getItem(position) : null;
        // instanceof is also false for null, so a null item gives null.
        return item instanceof Video ? (Video) item : null;
    }

    /**
     * Hook for a page's +1 states, which the tablet lists do not show yet.
     */
    protected void onPageLoaded(String idToken, boolean success, boolean requiresRemoval) {
    }
}
