/*
 * Gathers thumbnails for one batch of URIs and reports one combined bitmap. Each load result or
 * error counts toward completion. When every pending load has answered, the non-null bitmaps go to
 * the renderer's combine method, and the callback receives the original URI list as its request.
 */
package com.norderex.flashback4dot0.core.async;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class ImageBatchCollector implements Callback {

    private final List uris;

    private final List pending;

    private final Callback callback;

    private final Bitmap[] bitmaps;

    private int completed;

    final ImageBatchRequester owner;

    public ImageBatchCollector(ImageBatchRequester owner, List uris, Callback callback) {
        this.owner = owner;
        this.uris = uris;
        this.callback = callback;
        pending = new LinkedList();
        // Example: five URIs with a maximum batch size of 3 keep the first three in list order;
        // the last two are never loaded.
        for (Object uri : this.uris) {
            if (pending.size() < owner.renderer.getMaxBatchSize()) {
                pending.add(uri);
            }
        }
        bitmaps = new Bitmap[pending.size()];
    }

    public final synchronized void start() {
        // Checking before any load starts covers an empty batch: zero pending equals zero
        // completed, so the callback fires at once with an empty bitmap list.
        deliverIfDone();
        for (Object pendingUri : pending) {
            Uri uri = (Uri) pendingUri;
            owner.imageClient.loadThumbnail(uri, this);
        }
    }

    private synchronized void onBitmapLoaded(Uri uri, Bitmap bitmap) {
        // Each bitmap's slot is its URI's position in pending, so the combined image keeps request
        // order whatever order the loads finish in. Failed loads leave null slots, which are
        // skipped.
        bitmaps[pending.indexOf(uri)] = bitmap;
        completed++;
        deliverIfDone();
    }

    private synchronized void markFailed() {
        completed++;
        deliverIfDone();
    }

    @Override
    public final void onError(Object key, Exception e) {
        markFailed();
    }

    private void deliverIfDone() {
        if (completed == pending.size()) {
            try {
                List loaded = new ArrayList();
                for (Bitmap bitmap : bitmaps) {
                    if (bitmap != null) {
                        loaded.add(bitmap);
                    }
                }
                callback.onResult(uris, owner.renderer.combine(loaded));
            } catch (IllegalArgumentException ex) {
                callback.onError(uris, ex);
            }
        }
    }

    @Override
    public final void onResult(Object request, Object result) {
        Uri uri = (Uri) request;
        Bitmap bitmap = (Bitmap) result;
        onBitmapLoaded(uri, bitmap);
    }
}
