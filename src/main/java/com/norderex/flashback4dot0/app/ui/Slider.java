/*
 * Declares how an activity's screens are hosted in two stacked layers: a caller chooses a layer by
 * Order and hands it a menu handler, whose view takes that layer's place; the other two enums
 * describe how the layers slide.
 */
package com.norderex.flashback4dot0.app.ui;

/**
 * Shows the screens of an activity as two layers, each with its own menu handler: the first layer
 * underneath and the second one over it.
 */
public interface Slider {

    /** Which of the two layers. */
    enum Order {
        FIRST, SECOND
    }

    /** The direction the second layer slides in. */
    enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /** What a layer does while the other one slides: shrink to the space left, or move aside. */
    enum CollapseStrategy {
        RESIZE, DISPLACE
    }

    /**
     * Puts the menu handler's view in as the given layer, replacing the one there.
     */
    void setLayer(Order order, ActivityMenuHandler menuHandler);
}
