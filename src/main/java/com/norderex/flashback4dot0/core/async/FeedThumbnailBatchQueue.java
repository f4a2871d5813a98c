/*
 * Serialises feed-thumbnail requests. Each queued request is stored with its callback, and only
 * one is in flight at a time. next takes the head, asks pageQueue for the feed page, collects the
 * non-null thumbnail Uris of its videos, and hands that list to imageQueue. However the chain
 * ends, the caller's callback is told and next starts the following request. The busy flag,
 * guarded by the object's lock, keeps request from starting a second chain.
 */
package com.norderex.flashback4dot0.core.async;

import android.net.Uri;

import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Video;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Makes one image of a feed's thumbnails: reads the feed's first page, then has the batch
 * requester combine the thumbnails of its videos. Feeds are done one at a time, in order.
 */
public final class FeedThumbnailBatchQueue implements RequestQueue {

    private final RequestQueue pageQueue;

    private final RequestQueue imageQueue;

    private final LinkedList<Object[]> waiting = new LinkedList<Object[]>();

    private boolean busy;

    public FeedThumbnailBatchQueue(RequestQueue pageQueue, RequestQueue imageQueue) {
        this.pageQueue = pageQueue;
        this.imageQueue = imageQueue;
    }

    @Override
    public final synchronized void request(Object request, Callback callback) {
        waiting.add(new Object[] {request, callback});
        if (!busy) {
            next();
        }
    }

    private synchronized void next() {
        Object[] head = waiting.poll();
        // busy drops to false only when the queue is empty, so the next request call restarts the
        // chain.
        busy = head != null;
        if (busy) {
            final Object request = head[0];
            final Callback callback = (Callback) head[1];
            pageQueue.request(request, new Callback() {
                @Override
                public void onResult(Object ignored, Object result) {
                    List<Uri> thumbnails = new ArrayList<Uri>();
                    for (Object entry : (Page) result) {
                        if (((Video) entry).thumbnailUri != null) {
                            thumbnails.add(((Video) entry).thumbnailUri);
                        }
                    }
                    imageQueue.request(thumbnails, new Callback() {
                        @Override
                        public void onResult(Object ignored, Object image) {
                            // The original feed request is reported, not the thumbnail list, so
                            // callers can match the answer to what they asked.
                            callback.onResult(request, image);
                            next();
                        }

                        @Override
                        public void onError(Object ignored, Exception e) {
                            onFailure(e);
                        }
                    });
                }

                @Override
                public void onError(Object ignored, Exception e) {
                    onFailure(e);
                }

                // Errors at either stage end the same way: the caller hears of it and the queue
                // moves on, so one failed feed never stalls the feeds queued behind it.
                private void onFailure(Exception e) {
                    callback.onError(request, e);
                    next();
                }
            });
        }
    }
}
