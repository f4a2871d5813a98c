/*
 * Declares queries about the running device that callers use to adapt layout and rendering. The
 * size and memory checks take a Context, and the acceleration check takes a View.
 */
package com.norderex.flashback4dot0.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

/**
 * What the running device can do: screen size class, memory, hardware acceleration, and the
 * typeface to draw text with.
 */
public interface Capabilities {
    boolean isLargeTablet(Context context);

    boolean isTablet(Context context);

    boolean hasLargeScreen(Context context);

    boolean hasLargeMemory(Context context);

    boolean isHardwareAccelerated(View view);

    Typeface getTypeface();
}
