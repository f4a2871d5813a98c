/*
 * Callback interface that receives a rectangle whenever some bounds change.
 */
package com.norderex.flashback4dot0.core.player;

import android.graphics.Rect;

public interface BoundsListener {
    void onBoundsChanged(Rect rect);
}
