/*
 * Supplies each row with a ContextualMenuViewHolder that reaches this factory's single
 * ContextualMenu through its owner field; the constructor rejects a null menu with a message, so
 * holders never check it.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.app.ui.ContextualMenu;
import com.norderex.flashback4dot0.core.utils.Preconditions;

public final class ContextualMenuRendererFactory extends AbstractRendererFactory {

    final ContextualMenu contextualMenu;

    public ContextualMenuRendererFactory(ContextualMenu contextualMenu) {
        this.contextualMenu = Preconditions.checkNotNull(contextualMenu,
                "contextualMenu cannot be null");
    }

    @Override
    public final ItemRenderer createViewHolder(View itemView, ViewGroup itemsContainer) {
        return new ContextualMenuViewHolder(this, itemView);
    }
}
