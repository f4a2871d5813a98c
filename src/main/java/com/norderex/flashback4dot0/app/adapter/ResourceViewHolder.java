/*
 * Row renderer for plain video rows. It only changes the item view's top padding, using the
 * factory's resources, and returns the view.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;

import com.norderex.flashback4dot0.R;

/**
 * Gives a plain video row of the feed the same top padding that event rows get, so both kinds of
 * rows line up in one list.
 */
final class ResourceViewHolder implements ItemRenderer {

    final ResourceViewHolderFactory factory;
    private final View itemView;

    ResourceViewHolder(ResourceViewHolderFactory factory, View itemView) {
        this.factory = factory;
        this.itemView = itemView;
    }

    /**
     * Only the top padding is replaced, with list_item_vpadding, as EventItemViewHolder does for
     * event rows.
     */
    @Override
    public final View bind(int position, Object item) {
        // Read on every bind. Left, right and bottom padding are taken from the view itself, so
        // only the top changes. For example, padding 8, 0, 8, 4 becomes 8, list_item_vpadding, 8,
        // 4.
        int padding = factory.resources.getDimensionPixelSize(R.dimen.list_item_vpadding);
        itemView.setPadding(itemView.getPaddingLeft(), padding, itemView.getPaddingRight(),
                itemView.getPaddingBottom());
        return itemView;
    }
}
