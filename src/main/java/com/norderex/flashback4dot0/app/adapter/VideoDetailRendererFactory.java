/*
 * Makes a VideoDetailRenderer for each new card view and holds the state all of them read: the
 * context's resources and an optional title typeface. The renderers keep a reference to this
 * factory rather than copies of these values, so a later typeface change reaches them.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Renders the texts of a video row: title, owner, view count or why the video cannot be played,
 * duration and upload time. Feed screens set the app's typeface for the titles; otherwise the
 * layout's own typeface is kept.
 */
public final class VideoDetailRendererFactory extends AbstractRendererFactory {

    final Resources resources;
    /**
     * Package-visible and not synchronized; renderers read it at bind time.
     */
    Typeface typeface;

    public VideoDetailRendererFactory(Context context) {
        // Fails fast with a clear message before getResources is called on a null context.
        Preconditions.checkNotNull(context, "context cannot be null");
        this.resources = context.getResources();
    }

    /**
     * Applies to rows bound from now on. A null typeface keeps the layout's own.
     */
    public final void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public final ItemRenderer createViewHolder(View itemView, ViewGroup itemsContainer) {
        // itemsContainer is not used; each call returns a new renderer tied to this factory.
        return new VideoDetailRenderer(this, itemView);
    }
}
