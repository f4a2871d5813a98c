/*
 * Base factory for image-only rows: createViewHolder wraps each row view in an ImageRenderer on
 * the view with id viewId, and every such renderer forwards loadImage and computeMatrix back to
 * this factory for subclasses to implement.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.utils.Preconditions;

public abstract class ImageRendererFactory extends AbstractRendererFactory {

    private Context appContext;
    private final int viewId;

    public ImageRendererFactory(Context context, int viewId)
    {
        Preconditions.checkNotNull(context, "context cannot be null");
        // Holders receive the application context, not the caller's.
        appContext = context.getApplicationContext();
        this.viewId = viewId;
    }

    @Override
    public final ItemRenderer createViewHolder(View view, ViewGroup viewgroup)
    {
        return new ImageRenderer(this, appContext, view, viewId);
    }

    /**
     * Default leaves the identity matrix from BitmapLoadCallback unchanged.
     */
    protected void computeMatrix(Matrix matrix, ImageView imageview, BitmapDrawable bitmapdrawable)
    {
    }

    protected abstract void loadImage(Object obj, View view, Callback callback);
}
