/*
 * Holds a single ImageView laid out at the bottom right of a RelativeLayout parent, with no image
 * set here; show() and hide() only switch its visibility, and whoever places getView() in the
 * player decides what it shows.
 */
package com.norderex.flashback4dot0.core.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The channel's mark in the bottom right corner of the video.
 */
public final class DefaultBrandingOverlay implements BrandingOverlay {

    private final ImageView view;

    public DefaultBrandingOverlay(Context context) {
        view = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.setLayoutParams(params);
        // Starts GONE, so it takes no space until show(); hide() returns it to GONE rather than
        // INVISIBLE.
        view.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        view.setVisibility(View.GONE);
    }
}
