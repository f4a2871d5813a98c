/*
 * Loads subscription thumbnails in two chained requests and keeps them in a map from subscription
 * URI to bitmap. request starts a profile fetch through ProfileThumbnailCallback. Then
 * thumbnailCallback, given a thumbnail URI found in subscriptionUris, stores the bitmap and asks
 * the adapter to redraw, after which get returns it.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.BaseAdapter;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Subscription;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the channel thumbnails of subscriptions, keyed by subscription URI. A thumbnail is found
 * in two steps: the channel's profile, then the profile's thumbnail. The adapter showing the
 * subscriptions is told when a thumbnail arrives.
 */
public final class ThumbnailCache {

    private final Activity activity;
    private final GDataApi gDataClient;
    final ImageClient imageLoader;
    private final BaseAdapter adapter;

    /** The profile lookups under way. */
    final Set pendingCallbacks = new HashSet();

    /** Thumbnail URI to the URI of the subscription it belongs to. */
    final Map subscriptionUris = new HashMap();

    private final Map thumbnails = new HashMap();

    final Callback thumbnailCallback;

    public ThumbnailCache(Activity activity, GDataApi gDataClient, ImageClient imageLoader,
            BaseAdapter adapter) {
        this.activity = activity;
        this.gDataClient = gDataClient;
        this.imageLoader = imageLoader;
        this.adapter = adapter;
        thumbnailCallback = MainThreadCallback.create(activity, new Callback() {
            @Override
            public void onResult(Object request, Object result) {
                // remove both reads the entry and forgets it; a URI with no entry gives null and
                // its bitmap is dropped, so an unknown or repeated result is ignored.
                Uri subscriptionUri = (Uri) subscriptionUris.remove(request);
                if (subscriptionUri != null) {
                    thumbnails.put(subscriptionUri, result);
                    // Redrawing the rows lets them read the new bitmap through get.
                    ThumbnailCache.this.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Object request, Exception e) {
                // Nothing is stored in thumbnails, so a later request for that subscription starts
                // the lookup again.
                subscriptionUris.remove(request);
                L.error("Error retrieving subscription thumbnail", e);
            }
        });
    }

    /**
     * Starts loading the subscription's thumbnail unless it is known already.
     */
    public void request(Subscription subscription) {
        // Only a stored bitmap stops a new lookup; a lookup that is still under way does not.
        if (!thumbnails.containsKey(subscription.uri)) {
            ProfileThumbnailCallback callback = new ProfileThumbnailCallback(this, subscription.uri);
            pendingCallbacks.add(callback);
            gDataClient.fetchEntry(subscription.channelUri,
                    MainThreadCallback.create(activity, callback));
        }
    }

    /**
     * The thumbnail of the subscription, or null while it is not loaded.
     */
    public Bitmap get(Uri subscriptionUri) {
        // Also null after a failed load, since a failure stores nothing.
        return (Bitmap) thumbnails.get(subscriptionUri);
    }
}
