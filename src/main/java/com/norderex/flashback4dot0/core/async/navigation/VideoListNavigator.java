/*
 * Moves a cursor through a fixed list of video ids, fetching each video on its first visit and
 * caching it with its request in arrays indexed like the ids. next() and previous() go through
 * seek(), which delivers a cached video at once or starts a fetch; IndexedVideoCallback stores the
 * reply and calls seek() again with the latest target. Both classes change the shared fields under
 * this object's lock.
 */
package com.norderex.flashback4dot0.core.async.navigation;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.List;

public final class VideoListNavigator implements Navigator {
    private final List<String> videoIds;
    private final GDataApi client;
    private final UserAuth auth;

    /**
     * A slot stays null until its fetch succeeds, and a null slot at a valid index is what makes
     * seek() fetch.
     */
    final Video[] videos;
    final GDataRequest[] requests;

    private int currentIndex;
    private boolean nextAvailable;
    private boolean previousAvailable;

    boolean loading;
    /**
     * Index the caller last asked for while a fetch was in flight.
     */
    int pendingIndex;

    private Callback callback;

    public VideoListNavigator(List<String> videoIds, GDataApi gdataClient, UserAuth auth) {
        this.client = Preconditions.checkNotNull(gdataClient, "gdataClient cannot be null");
        this.videoIds = Preconditions.checkNotNull(videoIds, "videoIds cannot be null");
        this.auth = auth;
        videos = new Video[videoIds.size()];
        requests = new GDataRequest[videoIds.size()];
        currentIndex = -1;
        pendingIndex = -1;
    }

    @Override
    public final void setCallback(Callback cb) {
        this.callback = Preconditions.checkNotNull(cb);
    }

    @Override
    public final synchronized void next() {
        Preconditions.checkNotNull(callback, "call setCallback() first");
        seek(currentIndex + 1);
    }

    @Override
    public final synchronized void previous() {
        Preconditions.checkNotNull(callback, "call setCallback() first");
        seek(currentIndex - 1);
    }

    @Override
    public final synchronized boolean hasNext() {
        return nextAvailable;
    }

    @Override
    public final synchronized boolean hasPrevious() {
        return previousAvailable;
    }

    public final synchronized void advance(int offset) {
        this.currentIndex += offset;
    }

    final synchronized void seek(int nextIndex) {
        // Values below -1 are clamped, and positions outside the list deliver a null video: with 3
        // ids at index 2, next() delivers null with hasPrevious true and hasNext false and leaves
        // the cursor at 3.
        nextIndex = Math.max(nextIndex, -1);
        boolean hasCurrent = nextIndex >= 0 && nextIndex < videoIds.size();
        boolean hasPrevious = nextIndex > 0;
        boolean hasNext = nextIndex + 1 < videoIds.size();

        final Video video = hasCurrent ? videos[nextIndex] : null;
        final GDataRequest request = hasCurrent ? requests[nextIndex] : null;

        if (video == null && hasCurrent) {
            loadVideo(nextIndex);
        } else {
            currentIndex = nextIndex;
            deliver(video, request, hasPrevious, hasNext);
        }
    }

    private synchronized void loadVideo(int index) {
        this.pendingIndex = index;
        // Only one fetch runs at a time; a call made while loading just updates pendingIndex, and
        // the running fetch's reply then seeks it.
        if (!loading) {
            this.loading = true;
            // Signed-in users fetch with their auth, anonymous users without.
            if (auth != null) {
                client.fetchVideoEntry(videoIds.get(index), auth, new IndexedVideoCallback(this, index));
            } else {
                client.fetchVideoEntry(videoIds.get(index), new IndexedVideoCallback(this, index));
            }
        }
    }

    private synchronized void deliver(final Video result, final GDataRequest request,
                                      boolean hasPrevious, boolean hasNext) {
        this.loading = false;
        this.previousAvailable = hasPrevious;
        this.nextAvailable = hasNext;
        this.callback.onResult(request, result);
    }

    final synchronized void fail(GDataRequest request, Exception exception) {
        this.loading = false;
        this.callback.onError(request, exception);
    }

    @Override
    public final synchronized void cancel() {
        this.loading = false;
    }

}
