/*
 * Resolves the theme's selectableItemBackground attribute once, at construction, and sets that
 * resource as the background of each item view passed to bindView.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.norderex.flashback4dot0.app.ui.ItemLayout;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;

/**
 * Gives each item view the theme's selectable item background.
 */
public final class SelectableItemBackgroundAdapter extends ItemLayout {
    private final TypedValue backgroundValue;

    public SelectableItemBackgroundAdapter(Context context, BaseListAdapter delegate) {
        super(context, delegate);

        backgroundValue = new TypedValue();
        // With resolveRefs set to true, references are followed, so resourceId names the drawable
        // itself.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                backgroundValue, true);
    }

    @Override
    protected final void bindView(View itemView) {
        itemView.setBackgroundResource(backgroundValue.resourceId);
    }
}
