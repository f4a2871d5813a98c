/*
 * Supplies ResourceViewHolder renderers that share this factory's Resources, which are taken from
 * the context once at construction. AdapterFactory adds it first to the feed video renderer group.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Creates {@link ResourceViewHolder}s that use the application resources.
 */
public final class ResourceViewHolderFactory
    extends AbstractRendererFactory {

    final Resources resources;

    public ResourceViewHolderFactory(Context context) {
        this.resources = context.getResources();

    }

    @Override
    public ItemRenderer createViewHolder(View convertView, ViewGroup parent) {
        return new ResourceViewHolder(this, convertView);
    }
}
