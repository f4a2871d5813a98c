/*
 * Measures itself at the offered width and a height taken from that width and the aspect ratio,
 * then lets FrameLayout lay the children out in that exact size.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width at a set aspect ratio (width / height). With no
 * ratio set it measures like a plain FrameLayout.
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {

    private float aspectRatio;

    public FixedAspectRatioFrameLayout(Context context) {
        super(context);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of 0 or below, including the default, falls back to normal measuring.
        if (aspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Width 320 at ratio 16/9 gives 320 / 1.777… = 180, rounded to the nearest pixel; the
            // offered height spec is ignored.
            int height = Math.round(width / aspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
