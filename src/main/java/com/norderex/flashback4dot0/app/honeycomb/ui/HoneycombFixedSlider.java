/*
 * Makes FixedSlider rebuild the activity's options menu after each layer change, by invalidating
 * it once the base class has set the layer.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import com.norderex.flashback4dot0.app.ui.ActivityMenuHandler;
import com.norderex.flashback4dot0.app.ui.FixedSlider;
import com.norderex.flashback4dot0.app.ui.Slider;

public class HoneycombFixedSlider extends FixedSlider {
    @Override
    public void setLayer(Slider.Order order, ActivityMenuHandler menuHandler) {
        super.setLayer(order, menuHandler);
        activity.invalidateOptionsMenu();
    }
}
