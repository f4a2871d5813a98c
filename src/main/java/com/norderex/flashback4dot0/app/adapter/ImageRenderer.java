/*
 * An AnimatedImageRenderer that forwards both image loading and matrix computation to the
 * ImageRendererFactory that created it, so one factory subclass decides the behaviour of all its
 * holders.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.norderex.flashback4dot0.core.async.Callback;

final class ImageRenderer extends AnimatedImageRenderer {

    final ImageRendererFactory factory;

    ImageRenderer(ImageRendererFactory factory, Context context, View view, int viewId)
    {
        super(context, view, viewId);
        this.factory = factory;
    }

    @Override
    protected final void computeMatrix(Matrix matrix, ImageView imageview, BitmapDrawable bitmapdrawable)
    {
        factory.computeMatrix(matrix, imageview, bitmapdrawable);
    }

    @Override
    protected final void loadImage(Object obj, View view, Callback callback)
    {
        factory.loadImage(obj, view, callback);
    }

}
