/*
 * Receives the loaded banner image for a VideoInfoView and shows it. The banner becomes clickable
 * only when the branding has a target URI, and a failed load is passed to L.error together with
 * the URI.
 */
package com.norderex.flashback4dot0.app.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Branding;

/**
 * A callback to be invoked when the branding image is resolved
 */
final class BrandingCallback
        implements Callback {

    final VideoInfoView owner;
    final Branding branding;

    BrandingCallback(VideoInfoView view, Branding branding) {
        owner = view;
        this.branding = branding;
    }

    @Override
    public final void onError(Object uri, Exception e) {
        L.error("Couldn't retrieve branding image from [uri="
                + uri + "]", e);
    }

    @Override
    public final void onResult(Object uri, Object result) {
        // The result is cast to Bitmap, so the image loader must deliver a Bitmap for this
        // callback.
        Bitmap bitmap = (Bitmap) result;
        // brandingLayout may be absent from the layout. When it is present, it gets an aspect
        // ratio of 4 and is shown before the image.
        if (owner.brandingLayout != null) {
            owner.brandingLayout.setAspectRatio(4f);
            owner.brandingLayout.setVisibility(View.VISIBLE);
        }
        owner.brandingImage.setVisibility(View.VISIBLE);
        owner.brandingImage.setImageBitmap(bitmap);

        if (branding.bannerTargetUri != null) {
            owner.brandingImage.setOnClickListener(new BannerClickListener(this));
        }
    }
}
