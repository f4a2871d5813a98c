/*
 * Reacts to a finished feed request by loading the first video's thumbnail and putting it on the
 * button. Two requests are chained: the feed result arrives here, and the image load's result
 * comes back through a second callback that is wrapped for the activity's main thread.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Video;

/**
 * Takes a page of videos and shows the first video's thumbnail on a StackButton. An empty page or
 * a failure leaves the button as it is. The thumbnail is set on the activity's main thread.
 */
public final class StackButtonFeedCallback implements Callback {

    private final Activity activity;
    private final ImageClient imageLoader;
    final StackButton button;

    public StackButtonFeedCallback(Activity activity, ImageClient imageLoader, StackButton button) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.button = button;
    }

    @Override
    public void onResult(Object request, Object result) {
        // The result must be a Page; anything else fails here with a ClassCastException.
        Page page = (Page) result;
        if (!page.entries.isEmpty()) {
            Video video = (Video) page.entries.get(0);
            // When the first video has no thumbnail URI, no load starts and the button keeps
            // whatever it showed.
            if (video.thumbnailUri != null) {
                imageLoader.loadThumbnail(video.thumbnailUri,
                        MainThreadCallback.create(activity, new Callback() {
                            @Override
                            public void onResult(Object uri, Object bitmap) {
                                // The wrapper runs this on the main thread, which the view change
                                // needs.
                                button.setThumbnail((Bitmap) bitmap);
                            }

                            @Override
                            public void onError(Object uri, Exception e) {
                                L.error("Error loading stack thumbnail", e);
                            }
                        }));
            }
        }
    }

    @Override
    public void onError(Object request, Exception e) {
        L.error("Error loading the feed of a stack button", e);
    }
}
