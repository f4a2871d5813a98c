/*
 * Inflates the row's contextual-menu anchor stub once when the holder is built and, on every bind,
 * hands that anchor and the bound Video to the owner's shared ContextualMenu.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.view.ViewStub;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.Video;

public final class ContextualMenuViewHolder implements ItemRenderer {

    final ContextualMenuRendererFactory owner;
    private final View anchorView;

    @Override
    public final View bind(int positionIndex, Object bindingObject) {
        // The bound object must be a Video, or the cast throws ClassCastException.
        Video video = (Video) bindingObject;
        owner.contextualMenu.bind(anchorView, video);
        return anchorView;
    }

    public ContextualMenuViewHolder(ContextualMenuRendererFactory owner, View itemView) {
        this.owner = owner;
        ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.contextual_menu_anchor_stub);
        // A ViewStub can be inflated only once, so this runs in the constructor and the inflated
        // view is kept for every later bind.
        anchorView = viewStub.inflate();
    }
}
