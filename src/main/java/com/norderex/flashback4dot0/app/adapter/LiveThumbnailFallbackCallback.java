/*
 * Receives the video owner's profile from an earlier fetch and turns it into an image load for the
 * wrapped callback. Errors from the profile fetch pass through unchanged. A found avatar Uri goes
 * to the image client with the same callback, which then gets the image or its load error.
 */
package com.norderex.flashback4dot0.app.adapter;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.model.UserProfile;

/**
 * Used when a live event has no thumbnail of its own, or it failed to load: once the video
 * owner's profile has arrived, the owner's avatar is loaded in its place. It is not cached, so
 * later binds of the event try its own thumbnail again.
 */
final class LiveThumbnailFallbackCallback implements Callback {

    final LiveThumbnailRendererFactory owner;
    private final ImageClient imageClient;
    private final Callback callback;

    LiveThumbnailFallbackCallback(LiveThumbnailRendererFactory owner, LiveEvent event,
            ImageClient imageClient, Callback callback) {
        this.owner = owner;
        this.imageClient = imageClient;
        this.callback = callback;
    }

    @Override
    public final void onError(Object request, Exception error) {
        // The wrapped callback receives the profile fetch's request and error, not an image
        // request.
        callback.onError(request, error);
    }

    /**
     * An owner without an avatar completes the callback with two nulls, so the view is cleared.
     */
    @Override
    public final void onResult(Object request, Object result) {
        // The result must be a UserProfile; any other type throws ClassCastException here.
        UserProfile profile = (UserProfile) result;
        if (profile.thumbnailUri != null) {
            // The same callback is handed on, so the image client's result or error reaches the
            // caller with no further step here.
            imageClient.loadImage(profile.thumbnailUri, callback);
        } else {
            callback.onResult(null, null);
        }
    }
}
