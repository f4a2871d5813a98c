/*
 * Binds an item to an ImageView by asking a subclass to load a bitmap asynchronously, then shows
 * it, fading in when the image did not arrive during the load call. Each bind stores a fresh
 * BitmapLoadCallback in pendingLoad, and that callback acts only while it is still the pending
 * one, so results from earlier binds of a recycled view are dropped. The callback is wrapped by
 * AsyncCallbackFactory with a main-looper Handler shared by all instances.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norderex.flashback4dot0.core.async.AsyncCallbackFactory;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.utils.Preconditions;

public abstract class AnimatedImageRenderer implements Animation.AnimationListener, ItemRenderer {

    /**
     * Created once from the first context's main looper and reused by every instance;
     * BitmapLoadCallback also posts the first result through it.
     */
    static Handler mainHandler;
    final Context appContext;
    BitmapLoadCallback pendingLoad;
    final int fadeDuration;
    /**
     * Stays true until this renderer's first result arrives; BitmapLoadCallback defers that one
     * result through mainHandler instead of applying it inline.
     */
    boolean firstLoad = true;
    final ImageView imageView;
    OnImageReadyListener readyListener;
    final Animation fadeAnimation;

    public AnimatedImageRenderer(Context context, View view, int viewId)
    {
        Preconditions.checkNotNull(context, "context cannot be null");
        appContext = context.getApplicationContext();
        fadeAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        // Listening to our own fade lets onAnimationEnd redraw the view when it finishes.
        fadeAnimation.setAnimationListener(this);
        fadeDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        imageView = (ImageView)view.findViewById(viewId);
        if (mainHandler == null)
        {
            mainHandler = new Handler(context.getMainLooper());
        }
    }

    @Override
    public View bind(int i, Object obj)
    {
        // Replacing pendingLoad turns any callback from a previous bind into a stale one that
        // ignores its result.
        pendingLoad = new BitmapLoadCallback(this, this);
        loadImage(obj, imageView, AsyncCallbackFactory.create(mainHandler, pendingLoad));
        // Image was not delivered synchronously: clear the view and fade in once it arrives.
        if (pendingLoad != null && !pendingLoad.loaded)
        {
            imageView.setImageBitmap(null);
            imageView.setAnimation(null);
            pendingLoad.animate = true;
        }
        return imageView;
    }

    /**
     * Called only when the ImageView's scale type is MATRIX; the default leaves the fresh identity
     * matrix untouched.
     */
    protected void computeMatrix(Matrix matrix, ImageView imageview, BitmapDrawable bitmapdrawable)
    {
    }

    /**
     * The callback expects a Bitmap in onResult and may be invoked before this method returns.
     */
    protected abstract void loadImage(Object obj, View view, Callback callback);

    @Override
    public void onAnimationEnd(Animation animation)
    {
        imageView.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    public final void setReadyListener(OnImageReadyListener imagereadylistener)
    {
        readyListener = imagereadylistener;
    }
}
