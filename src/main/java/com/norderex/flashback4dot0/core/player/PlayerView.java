/*
 * Holds the video surface, centred, as its first child and lets callers stack overlays above it.
 * The subtitle size level set through setSubtitleSizeLevel is pushed to every SubtitleOverlay
 * child already present, and through onViewAdded to each one added later. When the parent does not
 * fix the height, the view sizes itself to a 16:9 box from the given width. Each time window
 * insets arrive, they go to the listener as a Rect of the four system window insets before normal
 * inset handling continues.
 */
package com.norderex.flashback4dot0.core.player;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.norderex.flashback4dot0.R;

/**
 * The player's view: the video surface at the bottom, and the overlays added on top of it in the
 * order they are added. It reports the system window insets so the controls can keep clear of
 * the system bars.
 */
public class PlayerView extends RelativeLayout {

    private final VideoSurfaceView surface;
    private BoundsListener insetsListener;
    /**
     * -1 means no level has been set yet, so overlays keep their own default size until a level of
     * 0 or more arrives.
     */
    private int subtitleSizeLevel = -1;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.player_background);
        surface = new VideoSurfaceView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(surface, params);
    }

    /**
     * The surface the video is drawn on.
     */
    public VideoSurface getVideoSurface() {
        return surface;
    }

    /**
     * The listener hears the system window insets each time they are applied to this view.
     */
    public void setSystemWindowInsetsListener(BoundsListener listener) {
        this.insetsListener = listener;
    }

    /**
     * The size level of the subtitle overlays on this view, for those there and those added later.
     */
    void setSubtitleSizeLevel(int level) {
        subtitleSizeLevel = level;
        for (int i = 0; i < getChildCount(); i++) {
            applySubtitleSize(getChildAt(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // For example, a width of 1280 gives an exact height of 1280 * 9 / 16 = 720, and
            // integer division rounds any fraction down.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Gives overlays added after setSubtitleSizeLevel the same size as the ones already there.
        applySubtitleSize(child);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (insetsListener != null) {
            insetsListener.onBoundsChanged(new Rect(insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom()));
        }
        // The listener only observes; the insets still go through the normal handling, and its
        // result is returned.
        return super.onApplyWindowInsets(insets);
    }

    private void applySubtitleSize(View child) {
        // A negative level means no level was set, so children keep their own size.
        if (subtitleSizeLevel >= 0 && child instanceof SubtitleOverlay) {
            ((SubtitleOverlay) child).setFontSizeLevel(subtitleSizeLevel);
        }
    }
}
