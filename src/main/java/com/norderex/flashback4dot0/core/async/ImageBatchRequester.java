/*
 * Starts a fresh ImageBatchCollector for each request and gives it this requester's image client
 * and renderer through package-visible fields. The request must be a non-null List of Uri and the
 * callback must be non-null; both are checked before any loading starts.
 */
package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.List;

/**
 * request: List of URIs <br/>
 * result: Bitmap combined from the loaded images <br/>
 */
public final class ImageBatchRequester implements RequestQueue {
    final ImageClient imageClient;

    final ImageRenderer renderer;

    @Override
    public final void request(Object request, Callback callback) {
        List uris = (List) request;
        Preconditions.checkNotNull(uris,
                "request may not be null");
        Preconditions.checkNotNull(callback,
                "callback may not be null");
        new ImageBatchCollector(ImageBatchRequester.this, uris, callback)
                .start();
    }

    public ImageBatchRequester(ImageClient imageClient, ImageRenderer renderer) {
        // Both collaborators are checked at construction, so collectors can use them without null
        // checks.
        this.imageClient = Preconditions.checkNotNull(imageClient,
                "imageClient may not be null");
        this.renderer = Preconditions.checkNotNull(renderer,
                "renderer may not be null");
    }
}
