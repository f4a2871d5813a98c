/*
 * Is inflated from a layout that holds a ClingView and a TextView; onFinishInflate finds them, so
 * the setters must only be called after inflation. The cling reports the highlight's bounds back
 * through onHighlightBounds, which moves the text. A touch starts a fade with an
 * AnimationEndListener for TRANSITION_DISMISS, and finishTransition with that index removes the
 * view and calls the listener.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;

/**
 * A tutorial hint over the whole screen: a ClingView dims everything but the target view, and a
 * text under the highlight explains it. A touch dismisses the hint: it fades out, leaves the
 * window and tells the dismiss listener.
 */
public class TutorialView extends FrameLayout implements HighlightBoundsListener {

    /** The index of the fade-out transition that ends in dismissal. */
    static final int TRANSITION_DISMISS = 1;

    private static final long FADE_MILLIS = 300;

    private ClingView clingView;
    private TextView textView;
    private CompletionListener dismissListener;
    private boolean dismissing;

    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        clingView = (ClingView) findViewById(R.id.cling);
        textView = (TextView) findViewById(R.id.tutorial_text);
        // Registered here so every change in the highlight's bounds reaches onHighlightBounds.
        clingView.setHighlightBoundsListener(this);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setDismissListener(CompletionListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Highlights target; its position is measured relative to anchor, which must be an ancestor of
     * it placed where this view is.
     */
    public void setTargetView(View anchor, View target) {
        clingView.setViewToCling(anchor, target);
    }

    /**
     * Places the text just below the highlight.
     */
    @Override
    public void onHighlightBounds(Rect bounds) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
        // The margin is set only when it changes, so a repeated report with the same bounds does
        // not request a new layout.
        if (params.topMargin != bounds.bottom) {
            params.topMargin = bounds.bottom;
            textView.setLayoutParams(params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dismissing on UP rather than DOWN waits for the finger to lift.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        // Returns true for every event: the hint takes all touches, so views below it get none,
        // and it keeps receiving the gesture up to ACTION_UP.
        return true;
    }

    /**
     * Fades the hint out; a second call while fading does nothing.
     */
    public void dismiss() {
        if (!dismissing) {
            // Never set back to false, so once dismissed the view stays dismissing.
            dismissing = true;
            Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(FADE_MILLIS);
            // The index given here is the one finishTransition checks for.
            fadeOut.setAnimationListener(new AnimationEndListener(this, TRANSITION_DISMISS));
            startAnimation(fadeOut);
        }
    }

    void finishTransition(int index) {
        if (index == TRANSITION_DISMISS) {
            // Hidden first, so the view disappears even when its parent is not a ViewGroup and it
            // stays attached.
            setVisibility(View.GONE);
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (dismissListener != null) {
                dismissListener.onComplete();
            }
        }
    }
}
