/*
 * Draws a ListAdapter's item views into the carousel's textures and turns card taps into
 * AdapterView-style clicks. The carousel's texture, detail and press callbacks are all forwarded
 * to a CarouselTextureLoader as slot or click requests, so they are served one at a time in
 * request order, while captureBitmap does the measuring and drawing of a view into a bitmap.
 * setAdapter, pause, resume and release drive the loader's lifecycle.
 */
package com.norderex.flashback4dot0.coreicecream.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.android.ex.carousel.CarouselCallback;
import com.android.ex.carousel.CarouselView;

/**
 * A carousel whose cards show the views of a ListAdapter. Each item view is drawn into a card
 * texture (the view tagged cardViewTag when useCardViewTag is set, else the whole view) and, when
 * it has a view tagged detailViewTag, a detail texture. The drawing and the item clicks run
 * through a CarouselTextureLoader one at a time; a change in the adapter redraws every card.
 */
public class AdapterCarousel extends CarouselView implements CarouselCallback {
    /**
     * Package-visible, as are the listeners and sizes below; release sets it back to null.
     */
    ListAdapter adapter;
    AdapterView.OnItemClickListener onItemClickListener;
    AdapterView.OnItemLongClickListener onItemLongClickListener;
    /**
     * Where the last long press was, set just before the long click listener runs.
     */
    int[] longClickLocation;
    Object cardViewTag;
    boolean useCardViewTag;
    Object detailViewTag;
    int cardWidth;
    int cardHeight;
    int detailWidth;
    int detailHeight;
    private final CarouselTextureLoader textureLoader;
    private final ShadowOverlay shadowOverlay = new ShadowOverlay();
    /**
     * Both a change and an invalidation start a new generation, so every card and detail texture
     * counts as out of date.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            textureLoader.invalidate();
        }

        @Override
        public void onInvalidated() {
            textureLoader.invalidate();
        }
    };

    public AdapterCarousel(Context context) {
        super(context);
        textureLoader = new CarouselTextureLoader(this);
        setCallback(this);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer invalidate this
        // carousel's textures.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            textureLoader.invalidate();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * A size of 0 or less lets the view take its own size in that direction.
     */
    @Override
    public void setCardSize(int width, int height) {
        cardWidth = width;
        cardHeight = height;
        super.setCardSize(width, height);
    }

    public void pause() {
        textureLoader.pause();
    }

    public void resume() {
        textureLoader.resume();
    }

    /**
     * Stops all drawing, lets go of the adapter and drops the cards.
     */
    public void release() {
        // The loader drops its queued requests before the adapter is let go; the slot count then
        // drops to match zero cards.
        textureLoader.release();
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
            adapter = null;
        }
        setCardCount(0);
        textureLoader.setSlotCount(0);
    }

    /**
     * Lays the view out at the given size (its own size where that is 0 or less) and draws it into
     * a new bitmap, with the card shadows when shadow is set. A view without layout params gets
     * them for that size, as an AdapterView gives its children.
     */
    Bitmap captureBitmap(View view, int width, int height, boolean shadow) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // EXACTLY forces the given size and UNSPECIFIED lets the view choose: with width 300 and
        // height 0, the view is 300 pixels wide and as tall as it measures.
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = height > 0
                ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Bitmap.createBitmap rejects a zero width or height, so a view that measures 0 still gets
        // a 1-pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        if (shadow) {
            // Drawn after the view, so the shadows lie on top of its content.
            shadowOverlay.drawShadows(canvas);
        }
        return bitmap;
    }

    @Override
    public void onRequestTexture(int n) {
        // Card n uses slot 2n and its detail slot 2n + 1: card 3 is slot 6, its detail slot 7.
        textureLoader.requestSlot(n * 2);
    }

    @Override
    public void onRequestDetailTexture(int n) {
        textureLoader.requestSlot(n * 2 + 1);
    }

    @Override
    public void onCardSelected(int n) {
        // Clicks go through the same queue as textures, so a click waits behind the drawing asked
        // for before it.
        textureLoader.requestClick(n);
    }

    @Override
    public void onCardLongPress(int n, int[] touchPosition) {
        // The touch position travels with the request as the message's object.
        textureLoader.requestLongClick(n, touchPosition);
    }
}
