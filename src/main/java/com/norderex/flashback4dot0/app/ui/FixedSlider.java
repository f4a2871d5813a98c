/*
 * Puts each layer's view into one of two containers in the attached activity's layout, replacing
 * whatever that container held; the layers never move.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.R;

/**
 * A Slider whose layers do not move: each layer's view goes in the activity's container for it,
 * R.id.first_layer or R.id.second_layer. attach must be called before setLayer.
 */
public class FixedSlider implements Slider {

    protected Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setLayer(Slider.Order order, ActivityMenuHandler menuHandler) {
        // The container is looked up on every call, so the activity's content view must already be
        // set and must hold both containers.
        ViewGroup container = (ViewGroup) activity.findViewById(order == Slider.Order.FIRST
                ? R.id.first_layer
                : R.id.second_layer);
        // Clearing first means a null handler simply empties that layer.
        container.removeAllViews();
        if (menuHandler != null) {
            View view = menuHandler.getView();
            container.addView(view);
        }
    }
}
