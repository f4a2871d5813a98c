/*
 * Receives the rectangle of the highlight each time a ClingView draws it.
 */
package com.norderex.flashback4dot0.app.ui;

import android.graphics.Rect;

/**
 * Told, on every draw of a ClingView, the bounds of the highlight it drew.
 */
public interface HighlightBoundsListener {
    void onHighlightBounds(Rect bounds);
}
