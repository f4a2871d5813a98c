/*
 * Loads live events from the GData API's live queue into a LiveEventAdapter. Subclasses choose
 * which events belong through handleEvent, which accept calls after casting the entry to
 * LiveEvent. For each loaded page, every event whose video has a thumbnail URI gets it fetched
 * through the ImageClient and set on the adapter under that URI. The controller makes itself the
 * list's item click listener, and a click on a LiveEvent row records the position and opens the
 * watch screen for the event's video.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;

import java.util.List;

/**
 * A list of live events: the events that handleEvent takes, with their thumbnails; a tap plays the
 * event's video.
 */
public abstract class LiveEventListController extends GDataListLoader
        implements LiveEventHandler, AdapterView.OnItemClickListener {

    private final Navigator navigator;
    private final LiveEventAdapter adapter;
    private final ImageClient imageClient;
    private final Analytics analytics;
    private final Analytics.VideoCategory videoCategory;
    /**
     * Passed to the navigator with every click, so all events in this list open under the same
     * list spec.
     */
    private final ListSpec listSpec;
    /**
     * Shared by all thumbnail loads; it is built once in the constructor.
     */
    private final Callback thumbnailCallback;

    protected LiveEventListController(Activity activity, Navigator navigator, ListCallbacks listCallbacks,
            LiveEventAdapter adapter, GDataApi gdataApi, ErrorHandler errorHandler, ImageClient imageClient,
            Analytics analytics, Analytics.VideoCategory videoCategory, ListSpec listSpec) {
        super(activity, listCallbacks, adapter, gdataApi.getLiveQueue(), errorHandler);
        this.navigator = navigator;
        this.adapter = adapter;
        this.imageClient = imageClient;
        this.analytics = analytics;
        this.videoCategory = videoCategory;
        this.listSpec = listSpec;
        this.thumbnailCallback = MainThreadCallback.create(activity, new Callback() {
            @Override
            public void onResult(Object request, Object result) {
                // The request is cast to Uri, matching the thumbnail Uri that onEntriesLoaded
                // passes to loadThumbnail, so that Uri is the key for the image in the adapter.
                LiveEventListController.this.adapter.setImage((Uri) request, (Bitmap) result);
            }

            @Override
            public void onError(Object request, Exception e) {
                // A failed thumbnail only logs a warning; the adapter is not touched.
                L.warn("failed to load thumbnail " + request + ": " + e);
            }
        });
        // Registered in the constructor, so clicks reach onItemClick from the start, before any
        // page has loaded.
        listCallbacks.setOnItemClickListener(this);
    }

    /**
     * Whether the event goes into the list.
     */
    public abstract boolean handleEvent(LiveEvent event);

    @Override
    public final boolean accept(Object entry) {
        // Every entry must be a LiveEvent, or the cast throws ClassCastException.
        return handleEvent((LiveEvent) entry);
    }

    @Override
    protected void onEntriesLoaded(GDataRequest request, List entries) {
        // An empty page requests nothing. Each event's video must be non-null, because its
        // thumbnailUri is read without a check.
        for (Object entry : entries) {
            Uri thumbnail = ((LiveEvent) entry).video.thumbnailUri;
            // Events without a thumbnail URI are skipped, and no image is set for them.
            if (thumbnail != null) {
                imageClient.loadThumbnail(thumbnail, thumbnailCallback);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Positions that hold anything other than a LiveEvent are ignored, and nothing is tracked
        // for them.
        if (item instanceof LiveEvent) {
            analytics.trackItemClick(videoCategory, position);
            // Opens the watch screen by video id, passing true and the list spec given at
            // construction.
            navigator.goToWatch(((LiveEvent) item).video.id, true, listSpec);
        }
    }
}
