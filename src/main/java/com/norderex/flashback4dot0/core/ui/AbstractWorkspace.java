/*
 * Lays the children out side by side, each as wide as the view, and shows one by setting scrollX
 * to its index times the width. Touches are taken over once a horizontal move passes the touch
 * slop, and the drag scrolls the view directly. On release, a velocity check or the nearest-screen
 * rule picks the target for snapToScreen. Scrolls run through a Scroller advanced in
 * computeScroll. nextScreen holds the target until finishScroll makes it current and calls
 * onScreenChanged and the listener's onTabChanged.
 */
package com.norderex.flashback4dot0.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row of full-size screens, one shown at a time, moved between by swiping or by selecting the
 * screen's tab. Each child is a screen, and its tab index is its child index. The selection
 * listener hears of a move when it begins and again once the new screen is shown; subclasses
 * show the tabs, through {@link #onScreenChanged} and {@link #onScreensChanged}.
 */
public abstract class AbstractWorkspace extends ViewGroup {

    /**
     * How a tab came to be selected.
     */
    public enum SelectionMethod {
        /** Swiped to with a fling. */
        FLING,
        /** Dragged to slowly, past half a screen. */
        DRAG,
        /** Its tab was tapped. */
        TAP,
        /** Selected by the app. */
        PROGRAMMATIC
    }

    /**
     * A fling threshold compared with the tracker's velocity, which is computed in pixels per 1000
     * ms.
     */
    private static final int SNAP_VELOCITY = 600;
    /**
     * Milliseconds, passed to Scroller.startScroll.
     */
    private static final int SCROLL_DURATION = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private final int maximumVelocity;
    /**
     * Obtained on the first touch event and recycled in endDrag.
     */
    private VelocityTracker velocityTracker;
    /**
     * x of the last handled move; each drag step scrolls by the distance from it.
     */
    private float lastMotionX;
    /**
     * x of the down event, which the touch slop test measures from.
     */
    private float downMotionX;
    /**
     * True from passing the slop until up or cancel; shared by onInterceptTouchEvent, onTouchEvent
     * and onLayout.
     */
    private boolean dragging;

    private int currentScreen;
    /** The screen being scrolled to, or -1. */
    private int nextScreen = -1;
    private TabSelectionListener listener;

    public AbstractWorkspace(Context context) {
        this(context, null);
    }

    public AbstractWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnTabSelectedListener(TabSelectionListener listener) {
        this.listener = listener;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Shows the screen at once, without scrolling; out of range indices are clamped. A change is
     * told to the listener as a programmatic selection.
     */
    public void setCurrentScreen(int screen) {
        // With no children, clamping gives max(0, -1) = 0.
        screen = clamp(screen);
        // A scroll under way is ended first, which may itself make its target current and notify
        // before this jump.
        finishScroll();
        scrollTo(screen * getWidth(), 0);
        if (screen != currentScreen) {
            if (listener != null) {
                listener.onTabSelectionRequested(screen, SelectionMethod.PROGRAMMATIC);
            }
            changeScreen(screen);
        }
    }

    /**
     * Scrolls to the screen, selected by the given method. The listener hears of the selection now
     * and of the change once the screen is shown.
     */
    public void snapToScreen(int screen, SelectionMethod method) {
        screen = clamp(screen);
        // Reselecting the current screen scrolls back to it without a selection report.
        if (screen != currentScreen && listener != null) {
            listener.onTabSelectionRequested(screen, method);
        }
        nextScreen = screen;
        if (getWidth() == 0) {
            // Not laid out yet: nothing to scroll, so the screen changes at once.
            finishScroll();
            return;
        }
        // For screen 2 at width 480 with scrollX 700, delta is 260, ending at 960.
        int delta = screen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, SCROLL_DURATION);
        invalidate();
    }

    /**
     * Ends a scroll in progress at once, on the screen it was heading for.
     */
    public void finishScroll() {
        if (!scroller.isFinished()) {
            // abortAnimation does not move the view, so it is moved to the scroller's final x by
            // hand.
            scroller.abortAnimation();
            scrollTo(scroller.getFinalX(), 0);
        }
        if (nextScreen != -1) {
            int screen = nextScreen;
            // Cleared before changeScreen, so callbacks that call snapToScreen or finishScroll
            // start from a clear target.
            nextScreen = -1;
            if (screen != currentScreen) {
                changeScreen(screen);
            }
        }
    }

    /**
     * Called when another screen has become the current one.
     */
    protected void onScreenChanged(int screen) {
    }

    /**
     * Called when screens were added or removed.
     */
    protected void onScreensChanged() {
    }

    private void changeScreen(int screen) {
        currentScreen = screen;
        onScreenChanged(screen);
        if (listener != null) {
            listener.onTabChanged(screen);
        }
    }

    private int clamp(int screen) {
        // With three children, 5 becomes 2 and -1 becomes 0.
        return Math.max(0, Math.min(screen, getChildCount() - 1));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        onScreensChanged();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        onScreensChanged();
    }

    @Override
    public void computeScroll() {
        // Moves one frame per draw and asks for another until the Scroller is done. The draw after
        // that ends the scroll and makes its target current.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (nextScreen != -1) {
            finishScroll();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Every child is exactly as wide as the workspace.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMode == MeasureSpec.EXACTLY
                    ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
                    : heightMeasureSpec);
            // Without an exact height, the tallest child sets the height; children of 300 and 420
            // give 420.
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans i*width to (i+1)*width, so at width 480 screen 2 lies from 960 to
            // 1440.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
        }
        // Keeps the current screen in view after a size change or a change of screens.
        if (scroller.isFinished() && !dragging) {
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMotionX = lastMotionX = event.getX();
                // A down during a scroll animation is taken over at once, so the finger can catch
                // the moving screens.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down position, so slow movement still adds up past the slop.
                if (Math.abs(event.getX() - downMotionX) > touchSlop) {
                    dragging = true;
                    // Reset here so the first drag step in onTouchEvent does not jump by the slop
                    // distance.
                    lastMotionX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no screens the touch is declined, so later events of the gesture do not come here.
        if (getChildCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // Stops an animation under the finger, leaving the screens where they are.
                    scroller.abortAnimation();
                }
                downMotionX = lastMotionX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                if (!dragging && Math.abs(x - downMotionX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    int maxScroll = (getChildCount() - 1) * getWidth();
                    // A finger moving left scrolls right: last x 300, now 280, from scrollX 480
                    // gives 500.
                    int scrollX = (int) (getScrollX() + lastMotionX - x);
                    // Clamped between the first and last screen, so a drag never goes past the
                    // edges.
                    scrollTo(Math.max(0, Math.min(scrollX, maxScroll)), 0);
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Pixels per second, capped at the system's maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    // A positive velocity is a swipe to the right, which shows the previous
                    // screen. A fling moves exactly one screen from currentScreen, whatever the
                    // drag distance.
                    if (velocity > SNAP_VELOCITY && currentScreen > 0) {
                        snapToScreen(currentScreen - 1, SelectionMethod.FLING);
                    } else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                        snapToScreen(currentScreen + 1, SelectionMethod.FLING);
                    } else {
                        int width = getWidth();
                        // Rounds to the nearest screen: at width 480, scrollX 700 gives (700 +
                        // 240) / 480 = 1, and 730 gives 2.
                        int nearest = width == 0 ? currentScreen : (getScrollX() + width / 2) / width;
                        snapToScreen(nearest, SelectionMethod.DRAG);
                    }
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag returns to the current screen.
                    snapToScreen(currentScreen, SelectionMethod.DRAG);
                }
                endDrag();
                break;
        }
        // Every event of a gesture that reaches here is claimed, drag or not.
        return true;
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            // Released to the system's pool, so a new tracker is obtained for the next gesture.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
