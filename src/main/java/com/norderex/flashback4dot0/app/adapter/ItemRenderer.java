package com.norderex.flashback4dot0.app.adapter;

import android.view.View;

/**
 * Binds items into the views of one item view. A ViewHolderFactory makes one per item view, and
 * the adapter calls bind each time that view shows another item.
 */
public interface ItemRenderer {

    /**
     * Shows the item at the given list position and returns the view it was bound into.
     */
    View bind(int position, Object item);
}
