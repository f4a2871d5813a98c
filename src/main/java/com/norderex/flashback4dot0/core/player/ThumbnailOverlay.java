/*
 * A full-size, centre-cropped image that starts hidden and is filled from the network when show is
 * given a video. show records the video and asks the ImageClient for its picture; the result is
 * delivered on the activity's main thread to a ThumbnailLoader that carries the video's id. hide
 * clears the recorded video, drops the bitmap and hides the view. The video field is
 * package-visible, so other classes in the package can read that state.
 */
package com.norderex.flashback4dot0.core.player;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Shows a video's still picture over the player until the video plays. The picture appears once
 * it has loaded, and only if the overlay still shows that video.
 */
public final class ThumbnailOverlay extends ImageView {

    private final Activity activity;
    private final ImageClient imageClient;
    /** The video shown, or null while hidden. */
    Video video;

    public ThumbnailOverlay(Activity activity, ImageClient imageClient) {
        super(activity);
        this.activity = activity;
        this.imageClient = Preconditions.checkNotNull(imageClient, "imageClient cannot be null");
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setScaleType(ScaleType.CENTER_CROP);
        setVisibility(View.GONE);
    }

    public void show(Video video) {
        this.video = Preconditions.checkNotNull(video, "video cannot be null");
        // Prefers the high-quality picture and falls back to the normal one.
        Uri uri = video.hqThumbnailUri != null ? video.hqThumbnailUri : video.thumbnailUri;
        // With neither picture nothing is loaded, though the video is still recorded.
        if (uri != null) {
            imageClient.loadImage(uri, MainThreadCallback.create(activity, new ThumbnailLoader(this, video.id)));
        }
    }

    public void hide() {
        // Resetting to null marks the overlay as hidden, as the field's comment describes.
        video = null;
        setImageBitmap(null);
        setVisibility(View.GONE);
    }
}
