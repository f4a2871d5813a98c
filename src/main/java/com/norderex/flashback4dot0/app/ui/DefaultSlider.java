/*
 * Stacks two layer views and uses a Scroller, driven through computeScroll, to animate the second
 * layer in or out. The single offset field sets both the layer sizes in onMeasure and their
 * positions in onLayout: a resized layer gets the space left, and the second layer sits offset
 * back from the far edge. slide sets the target and starts the scroller from the current offset.
 * On each frame, computeScroll passes the step to onOffsetChanged, which clamps offset and
 * requests a new layout. The open flag is saved and restored, so a recreated slider comes back at
 * rest in the same state.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A Slider that slides its second layer in over the first one, along its orientation. offset is
 * how far the second layer is in, from 0 (closed) to the layer length (open, covering the
 * slider). While it moves, a layer with the RESIZE strategy shrinks to the space left and a layer
 * with DISPLACE moves along with it. Every change of offset lays the layers out again.
 */
public class DefaultSlider extends ViewGroup implements Slider {

    protected final Activity activity;

    /** How far the second layer is in, in pixels. */
    protected int offset;

    /**
     * Indexed by Slider.Order ordinal; a null entry means that layer has no view.
     */
    private final ActivityMenuHandler[] layers = new ActivityMenuHandler[2];
    /**
     * Fixed per ordinal: the order at ordinal 0 is resized, the one at ordinal 1 is displaced.
     */
    private final Slider.CollapseStrategy[] collapseStrategies = {
            Slider.CollapseStrategy.RESIZE, Slider.CollapseStrategy.DISPLACE };
    private final Scroller scroller;
    private Slider.Orientation orientation = Slider.Orientation.HORIZONTAL;
    /**
     * The target of the last slide; while the scroller runs, offset may still be moving toward it.
     */
    private boolean open;

    public DefaultSlider(Activity activity) {
        super(activity);
        this.activity = activity;
        scroller = new Scroller(activity);
    }

    @Override
    public void setLayer(Slider.Order order, ActivityMenuHandler menuHandler) {
        // The old view is removed first, so replacing a layer never leaves two views for one order
        // in this group.
        View oldView = getLayerView(order);
        if (oldView != null) {
            removeView(oldView);
        }
        layers[order.ordinal()] = menuHandler;
        if (menuHandler != null) {
            addView(menuHandler.getView());
        }
    }

    public final View getLayerView(Slider.Order order) {
        ActivityMenuHandler layer = layers[order.ordinal()];
        return layer != null ? layer.getView() : null;
    }

    public final Slider.Orientation getOrientation() {
        return orientation;
    }

    public final void setOrientation(Slider.Orientation orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public final Slider.CollapseStrategy getCollapseStrategy(Slider.Order order) {
        return collapseStrategies[order.ordinal()];
    }

    /**
     * Slides the second layer in (open) or out.
     */
    public final void slide(boolean open) {
        this.open = open;
        expand();
        // Scrolls along x only, starting at the current offset and moving by the distance to the
        // target. With width 480 and offset 0, opening gives dx 480; closing from 480 gives dx
        // -480. A slide started halfway through begins from wherever offset is now.
        scroller.startScroll(offset, 0, getSliderLength() * getLayerLength() - offset, 0);
        // The redraw calls computeScroll, which starts the frame loop.
        invalidate();
    }

    /**
     * The length, in layers, the second layer is in when at rest: 1 when open, 0 when closed.
     */
    protected final int getSliderLength() {
        return open ? 1 : 0;
    }

    /**
     * The length of a layer along the orientation: the slider's own length.
     */
    protected final int getLayerLength() {
        // This is 0 before the first layout, so targets and clamping then work against 0.
        return orientation == Slider.Orientation.VERTICAL ? getHeight() : getWidth();
    }

    /**
     * Called as a slide starts; the layers are laid out afresh.
     */
    protected void expand() {
        requestLayout();
    }

    /**
     * Whether the layers are moved without a new layout. This slider always lays them out again.
     */
    protected void setDisplaced(boolean displaced) {
    }

    protected void onOffsetChanged(int delta) {
        // Adds the scroller's step and clamps the result. A new layout follows because offset
        // drives both measuring and layout.
        offset += delta;
        updateOffset();
        requestLayout();
    }

    /**
     * Keeps offset between closed and open.
     */
    protected final void updateOffset() {
        // With width 480, an offset of 500 becomes 480 and an offset of -10 becomes 0.
        offset = Math.max(0, Math.min(offset, getLayerLength()));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The scroller's x is the absolute offset it wants, so the difference from the current
            // offset is the step; a zero step skips the relayout.
            int delta = scroller.getCurrX() - offset;
            if (delta != 0) {
                onOffsetChanged(delta);
            }
            // Keeps the animation going: the next draw calls computeScroll again until the
            // scroller finishes.
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the full size of both specs, whatever their mode.
        setMeasuredDimension(width, height);
        for (Slider.Order order : Slider.Order.values()) {
            View view = getLayerView(order);
            if (view != null) {
                // The extent is measured along the orientation only; across it, each layer gets
                // the full width or height.
                int length = getLayerExtent(order, orientation == Slider.Orientation.VERTICAL
                        ? height : width);
                if (orientation == Slider.Orientation.VERTICAL) {
                    view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY));
                } else {
                    view.measure(MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
            }
        }
    }

    /**
     * The length a layer takes: a resized layer the part the other one leaves it, a displaced
     * layer the whole slider.
     */
    private int getLayerExtent(Slider.Order order, int sliderLength) {
        if (getCollapseStrategy(order) == Slider.CollapseStrategy.RESIZE) {
            // With a length of 480 and offset 120, a resized first layer gets 360 and a resized
            // second layer would get 120.
            return order == Slider.Order.FIRST ? sliderLength - offset : offset;
        }
        return sliderLength;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int length = orientation == Slider.Orientation.VERTICAL ? bottom - top : right - left;
        for (Slider.Order order : Slider.Order.values()) {
            View view = getLayerView(order);
            if (view != null) {
                int start;
                if (order == Slider.Order.FIRST) {
                    // A resized first layer stays at the start; a displaced one is pushed back by
                    // offset.
                    start = getCollapseStrategy(order) == Slider.CollapseStrategy.RESIZE
                            ? 0 : -offset;
                } else {
                    // The second layer begins offset before the far edge: offset 120 in a length
                    // of 480 puts it at 360, offset 0 keeps it just past the edge, and 480 makes
                    // it cover the slider.
                    start = length - offset;
                }
                if (orientation == Slider.Orientation.VERTICAL) {
                    view.layout(0, start, view.getMeasuredWidth(),
                            start + view.getMeasuredHeight());
                } else {
                    view.layout(start, 0, start + view.getMeasuredWidth(),
                            view.getMeasuredHeight());
                }
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only open is saved; offset is rebuilt from it on restore, so a slide that was in
        // progress comes back finished.
        return new DefaultSliderSavedState(super.onSaveInstanceState(), open);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state that onSaveInstanceState above produced.
        DefaultSliderSavedState savedState = (DefaultSliderSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        open = savedState.open;
        // If the slider has no size yet this gives 0, and onSizeChanged sets the offset again once
        // the size is known.
        offset = getSliderLength() * getLayerLength();
        requestLayout();
    }

    /**
     * A new size puts a layer at rest where its new length says.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // While a slide runs, the scroller owns offset, so the new size does not override it.
        if (scroller.isFinished()) {
            offset = getSliderLength() * getLayerLength();
        }
    }
}
