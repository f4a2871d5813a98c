/*
 * Moves a cursor through a GData feed whose pages arrive one at a time. next() and previous() go
 * through seek(), which either delivers the entry at the new position to the caller's callback or,
 * when no later entry is loaded yet, asks for the next page; PageCallback then appends that page
 * and calls seek() again with the latest target. The lock on this object guards entries,
 * nextRequest, loading and pendingPosition, which PageCallback also changes.
 */
package com.norderex.flashback4dot0.core.async.navigation;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PageNavigator implements Navigator {

    final List<Video> entries;
    private final RequestQueue requester;
    private final GDataRequest initialRequest;
    /**
     * Request for the next page; it starts as the first-page request and is null once the feed has
     * no more pages.
     */
    GDataRequest nextRequest;

    /**
     * Atomic so that hasNext() and hasPrevious() can read them without taking the lock.
     */
    private final AtomicBoolean nextAvailable;
    private final AtomicBoolean previousAvailable;

    private int currentIndex;

    boolean loading;
    int pendingPosition;

    private Callback callback;
    private Callback pageCallback;

    GDataRequest currentRequest;

    public PageNavigator(RequestQueue requestQueue, GDataRequest probe) {
        this.initialRequest = Preconditions.checkNotNull(probe, "initialRequest cannot be null");
        this.nextRequest = probe;
        this.requester = Preconditions.checkNotNull(requestQueue, "requester cannot be null");

        entries = new ArrayList<Video>();
        nextAvailable = new AtomicBoolean();
        previousAvailable = new AtomicBoolean();
        currentIndex = -1;

        pageCallback = new PageCallback(this);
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
    public final boolean hasNext() {
        return nextAvailable.get();
    }

    @Override
    public final boolean hasPrevious() {
        return previousAvailable.get();
    }

    public final synchronized void advance(int offset) {
        this.currentIndex += offset;
    }

    final synchronized void seek(int newPosition) {
        // Positions below -1 are clamped, so previous() from -1 stays at -1 and delivers null.
        newPosition = Math.max(newPosition, -1);
        boolean hasCurrent = newPosition >= 0 && newPosition < entries.size();
        boolean hasPrevious = newPosition > 0;
        boolean hasNext = newPosition + 1 < entries.size();

        Video video = hasCurrent ? entries.get(newPosition) : null;

        // A page is loaded even when the target entry exists but is the last one loaded, so
        // hasNext is known before delivery: with 10 entries, seeking 9 loads the next page and,
        // once it arrives with 10 more, delivers entry 9 with hasNext true.
        if (!hasNext && nextRequest != null) {
            loadNextPage(newPosition);
        } else {
            currentIndex = newPosition;
            deliver(video, hasPrevious, hasNext);
        }
    }

    private synchronized void loadNextPage(int newPosition) {
        Preconditions.checkState(nextRequest != null, "there is no next page");
        this.pendingPosition = newPosition;
        if (!loading) {
            this.loading = true;
            requester.request(nextRequest, pageCallback);
        }
    }

    private synchronized void deliver(final Video result, boolean hasPrevious, boolean hasNext) {
        this.loading = false;
        this.previousAvailable.set(hasPrevious);
        this.nextAvailable.set(hasNext);
        this.callback.onResult(currentRequest, result);
    }

    final synchronized void fail(Object request, Exception exception) {
        this.loading = false;
        this.callback.onError(request, exception);
    }

    @Override
    public final synchronized void cancel() {
        this.loading = false;
    }

}
