/*
 * Lets several ItemRenderers act as one over a single item view: bind passes the same position and
 * object to each renderer in list order, ignores the views they return, and always returns the
 * shared item view.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;

import java.util.Iterator;
import java.util.List;

final class CompositeViewHolder implements ItemRenderer {

    private final View itemView;
    private final List holders;

    public CompositeViewHolder(View itemView, List holders) {
        this.itemView = itemView;
        this.holders = holders;
    }

    @Override
    public final View bind(int positionIndex, Object bindingObject) {
        Iterator iterator = holders.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ItemRenderer renderer = (ItemRenderer) iterator.next();
            renderer.bind(positionIndex, bindingObject);
        } while (true);
        return itemView;
    }
}
