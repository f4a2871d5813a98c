/*
 * Applies the result of one image load to a renderer's ImageView. onResult stores the bitmap and
 * either posts itself to the shared main handler, for the renderer's first load, or calls run
 * directly; run sets the drawable, notifies the ready listener, applies a matrix for the MATRIX
 * scale type and starts the fade if bind marked it. Every step checks renderer.pendingLoad ==
 * this, and run clears pendingLoad, so the bitmap is applied at most once and never by a
 * superseded load.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.widget.ImageView;

import com.norderex.flashback4dot0.core.async.Callback;

final class BitmapLoadCallback implements Callback, Runnable
{
    private Bitmap bitmap;
    /**
     * Set by bind only after loadImage returns without a result, so a delayed image fades in.
     */
    public boolean animate;
    private final AnimatedImageRenderer renderer;

    final AnimatedImageRenderer owner;

    /**
     * Read by bind to tell whether the result arrived during the loadImage call.
     */
    public boolean loaded;

    @Override
    public final void onError(Object obj, Exception exception)
    {
        if (renderer.pendingLoad == this)
        {
            // With pendingLoad null, bind skips the clear-and-fade step when the failure happens
            // during loadImage.
            renderer.pendingLoad = null;
        }
    }

    @Override
    public final void onResult(Object request, Object result)
    {
        Bitmap bitmap = (Bitmap)result;
        if (renderer.pendingLoad == this)
        {
            loaded = true;
            this.bitmap = bitmap;
            if (owner.firstLoad)
            {
                owner.firstLoad = false;
                // The Message carries this Runnable, so run executes later on the main looper
                // instead of immediately.
                AnimatedImageRenderer.mainHandler.sendMessage(Message.obtain(AnimatedImageRenderer.mainHandler, this));
            } else
            {
                run();
            }
        }
    }

    @Override
    public final void run()
    {
        if (renderer.pendingLoad == this)
        {
            // Cleared first so a second run of this callback finds itself stale and does nothing.
            renderer.pendingLoad = null;
            BitmapDrawable bitmapdrawable = new BitmapDrawable(owner.appContext.getResources(), bitmap);
            renderer.imageView.setImageDrawable(bitmapdrawable);
            if (owner.readyListener != null)
            {
                owner.readyListener.onImageReady();
            }
            if (renderer.imageView.getScaleType() == ImageView.ScaleType.MATRIX)
            {
                Matrix matrix = new Matrix();
                owner.computeMatrix(matrix, renderer.imageView, bitmapdrawable);
                renderer.imageView.setImageMatrix(matrix);
            }
            if (animate)
            {
                owner.fadeAnimation.reset();
                owner.fadeAnimation.setDuration(owner.fadeDuration);
                renderer.imageView.startAnimation(owner.fadeAnimation);
            }
        }
    }

    BitmapLoadCallback(AnimatedImageRenderer owner, AnimatedImageRenderer renderer)
    {
        animate = false;
        loaded = false;
        this.renderer = renderer;
        this.owner = owner;
    }
}
