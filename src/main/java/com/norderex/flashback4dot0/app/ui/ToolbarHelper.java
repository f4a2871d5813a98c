package com.norderex.flashback4dot0.app.ui;

import android.view.View;

/**
 * Gives a list row's "more" button the actions for the row's item.
 */
public interface ToolbarHelper {
    /**
     * Makes a click on the button offer the actions for the item.
     */
    void bind(View moreButton, Object item);
}
