/*
 * Adapts DefaultSlider to the Honeycomb view APIs. Each layer change rebuilds the options menu.
 * While the slider is displaced, offset changes move layers by view translation instead of
 * requesting a new layout. expand turns displacement on; every layout pass zeroes the translations
 * and turns it off again, so positions come back from layout alone. Displacement can only be
 * toggled when neither layer collapses by RESIZE.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import android.app.Activity;

import com.norderex.flashback4dot0.app.ui.ActivityMenuHandler;
import com.norderex.flashback4dot0.app.ui.DefaultSlider;
import com.norderex.flashback4dot0.app.ui.Slider;

public class HoneycombDefaultSlider extends DefaultSlider {
    /**
     * True between expand and the next layout pass; while true, offset changes translate the
     * DISPLACE layers.
     */
    private boolean displaced = false;

    public HoneycombDefaultSlider(Activity activity) {
        super(activity);
    }

    @Override
    public void setLayer(Slider.Order order, ActivityMenuHandler menuHandler) {
        super.setLayer(order, menuHandler);
        // Makes the activity recreate its options menu after the base class has set the new layer.
        activity.invalidateOptionsMenu();
    }

    /**
     * Resets the layer translations before laying out.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getOrientation() == Slider.Orientation.VERTICAL) {
            getLayerView(Slider.Order.FIRST).setTranslationY(0);
            getLayerView(Slider.Order.SECOND).setTranslationY(0);
        } else {
            getLayerView(Slider.Order.FIRST).setTranslationX(0);
            getLayerView(Slider.Order.SECOND).setTranslationX(0);
        }

        setDisplaced(false);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected final void expand() {
        setDisplaced(true);
    }

    @Override
    protected final void setDisplaced(boolean displaced) {
        // Only change the displacement if no layer uses RESIZE as
        // CollapseStrategy
        boolean enableDisplacement = getCollapseStrategy(Slider.Order.FIRST) != Slider.CollapseStrategy.RESIZE
                && getCollapseStrategy(Slider.Order.SECOND) != Slider.CollapseStrategy.RESIZE;

        // With a RESIZE layer the call is ignored and displaced keeps its value, which from the
        // start is false, so offset changes then request layout.
        if (enableDisplacement) {
            this.displaced = displaced;
        }
    }

    @Override
    protected final void onOffsetChanged(int delta) {
        offset += delta;
        updateOffset();

        // When displaced, DISPLACE layers are shifted along the slider's axis by translation;
        // otherwise requestLayout lets onLayout place the layers from the new offset.
        if (displaced) {
            for (Slider.Order order : Slider.Order.values()) {
                if (getCollapseStrategy(order) == Slider.CollapseStrategy.DISPLACE) {
                    int translation = (getSliderLength() * (getLayerLength()) - offset);

                    if (getOrientation() == Slider.Orientation.VERTICAL) {
                        getLayerView(order).setTranslationY(translation);
                    } else {
                        getLayerView(order).setTranslationX(translation);
                    }
                }
            }
        } else {
            requestLayout();
        }
    }
}
