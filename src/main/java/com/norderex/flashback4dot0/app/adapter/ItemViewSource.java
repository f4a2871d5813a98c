package com.norderex.flashback4dot0.app.adapter;

import android.view.View;

/**
 * Source of individual item views.
 */
public interface ItemViewSource {

    /**
     * @return whether this source is ready.
     */
    boolean isReady();

    /**
     * Returns the view for the provided position.
     */
    View getViewAt(int position);
}
