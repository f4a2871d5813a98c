/*
 * Fans one list out to several renderer factories. addAll forwards the same items to each factory
 * in insertion order, and createViewHolder asks each factory for a holder over the same item view
 * and wraps them in a CompositeViewHolder that binds them in that order.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Handle multiple renderer factories in order to render all the renderer
 * underneath the same view holder.
 * 
 */
public final class RendererGroup implements ViewHolderFactory {

    private final List factories;

    public RendererGroup() {
        factories = new LinkedList();
    }

    /**
     * Returns this for chaining; holders created before a factory is added do not include it.
     */
    public final RendererGroup addRendererFactory(ViewHolderFactory rendererFactory) {
        Preconditions.checkNotNull(rendererFactory, "rendererFactory cannot be null");
        factories.add(rendererFactory);
        return this;
    }

    @Override
    public final void addAll(Iterable items) {
        // The same Iterable goes to each factory, so it must support being iterated once per
        // factory.
        for (Iterator iterator = factories.iterator(); iterator.hasNext(); ((ViewHolderFactory) iterator.next())
                .addAll(items))
            ;
    }

    @Override
    public final ItemRenderer createViewHolder(View itemView, ViewGroup itemsContainer) {
        List holders = new LinkedList();
        for (Iterator iterator = factories.iterator(); iterator.hasNext(); holders.add(((ViewHolderFactory) iterator
                .next()).createViewHolder(itemView, itemsContainer)))
            ;
        return new CompositeViewHolder(itemView, holders);
    }
}
