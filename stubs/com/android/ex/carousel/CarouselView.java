// Stand-in for the carousel renderer library, laying items out flat: the cards sit side by side in
// a row that scrolls sideways, and taps and long presses on them go to the callback.
package com.android.ex.carousel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class CarouselView extends HorizontalScrollView {
    private final CarouselRenderer renderer;
    private f config;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new CarouselRenderer(context);
        // The row sits in the middle of the view's height, as a carousel does, clear of what lies
        // over the view's top and bottom edges.
        addView(renderer.getRow(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    /**
     * Subclasses give their own configuration. It is asked for once, when the view is attached,
     * since a subclass's fields are not set yet while this constructor runs. The flat layout shows
     * every card, so it only keeps it.
     */
    public f createCarouselConfig() {
        return new f(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (config == null) {
            config = createCarouselConfig();
        }
    }

    public CarouselRenderer getRenderer() {
        return renderer;
    }

    public void setCallback(CarouselCallback callback) {
        renderer.setCallback(callback);
    }

    public int getCardCount() {
        return renderer.getCardCount();
    }

    public void setCardCount(int count) {
        renderer.setCardCount(count);
    }

    public void setCardSize(int width, int height) {
        renderer.setCardSize(width, height);
    }

    public void setTextureForItem(int n, Bitmap bitmap) {
        renderer.setTexture(n, bitmap);
    }

    /**
     * The flat layout puts the detail under its card, so the offsets are not used.
     */
    public void setDetailTextureForItem(int n, float offx, float offy, float loffx, float loffy,
            Bitmap bitmap) {
        renderer.setDetailTexture(n, bitmap);
    }
}
