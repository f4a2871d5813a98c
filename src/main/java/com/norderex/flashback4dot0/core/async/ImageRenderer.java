package com.norderex.flashback4dot0.core.async;

import android.graphics.Bitmap;

import java.util.List;

/**
 * A class which renders and combines multiple images into one final image.
 *
 */
public interface ImageRenderer {

    /**
     * Receives only the bitmaps that loaded, in request order.
     */
    Bitmap combine(List bitmaps);

    int getMaxBatchSize();
}
