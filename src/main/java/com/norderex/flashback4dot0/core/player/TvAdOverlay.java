/*
 * A horizontal panel of an image and a title that starts hidden. show blanks both, starts a fetch
 * of the ad's video entry through GDataApi and makes the panel visible at once. The fetch result
 * reaches a TvAdVideoLoader on the activity's main thread. The image client, thumbnail callback
 * and title view are package-visible, and setThumbnail is package-private, so the loader classes
 * built with this panel can fill it in. Both callbacks are created once and reused for every show.
 */
package com.norderex.flashback4dot0.core.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.AdInfo;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * The TV player's ad panel: the title and picture of the ad's video, loaded when the ad is shown.
 */
public final class TvAdOverlay extends LinearLayout {

    private final GDataApi gdataApi;
    final ImageClient imageClient;
    final Callback thumbnailCallback;
    private final Callback videoCallback;
    private final ImageView thumbnailView;
    final TextView titleView;

    public TvAdOverlay(Activity activity, GDataApi gdataApi, ImageClient imageClient) {
        super(activity);
        this.gdataApi = Preconditions.checkNotNull(gdataApi, "gdataApi cannot be null");
        this.imageClient = Preconditions.checkNotNull(imageClient, "imageClient cannot be null");
        thumbnailCallback = MainThreadCallback.create(activity, new TvAdThumbnailLoader(this));
        videoCallback = MainThreadCallback.create(activity, new TvAdVideoLoader(this));
        setOrientation(HORIZONTAL);
        thumbnailView = new ImageView(activity);
        titleView = new TextView(activity);
        addView(thumbnailView);
        addView(titleView);
        setVisibility(View.GONE);
    }

    /**
     * Shows the panel; the ad's video, when it has one, fills in the title and picture.
     */
    public void show(AdInfo ad) {
        // Blanks the previous ad's title and picture so they never appear with a new ad while its
        // data loads.
        titleView.setText("");
        thumbnailView.setImageBitmap(null);
        // An ad without a video still shows the panel, only empty.
        if (ad.adVideo != null) {
            gdataApi.fetchVideoEntry(ad.adVideo, videoCallback);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Called from the package, through the thumbnail callback's loader, once a picture is ready.
     */
    void setThumbnail(Bitmap bitmap) {
        thumbnailView.setImageBitmap(bitmap);
    }
}
