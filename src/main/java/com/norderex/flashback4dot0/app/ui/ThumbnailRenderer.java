/*
 * Merges a list of bitmaps into one stacked image for callers of ImageRenderer, and tells them
 * through getMaxBatchSize how many to pass at once.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.ImageRenderer;

import java.util.List;

/**
 * Draws up to three thumbnails as a stack: each one further back is moved right and down by the
 * stack offset, and the first thumbnail lies on top. The stack has the size of the first
 * thumbnail plus the offsets.
 */
public final class ThumbnailRenderer implements ImageRenderer {

    private static final int MAX_THUMBNAILS = 3;

    private final int offset;

    public ThumbnailRenderer(Resources resources) {
        offset = resources.getDimensionPixelSize(R.dimen.thumbnail_stack_offset);
    }

    /**
     * @throws IllegalArgumentException when there is no bitmap to draw
     */
    @Override
    public Bitmap combine(List bitmaps) {
        if (bitmaps.isEmpty()) {
            throw new IllegalArgumentException("no thumbnails to combine");
        }
        Bitmap first = (Bitmap) bitmaps.get(0);
        int count = bitmaps.size();
        int width = first.getWidth();
        int height = first.getHeight();
        // Example: a first bitmap of 100 by 80, an offset of 10 and three bitmaps give a stack of
        // 120 by 100.
        Bitmap stack = Bitmap.createBitmap(width + offset * (count - 1),
                height + offset * (count - 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stack);
        // Drawn from last to first, so the first bitmap is painted last and ends on top.
        for (int i = count - 1; i >= 0; i--) {
            // Every bitmap is scaled to the first one's size, so each layer fills the same
            // rectangle at its own offset.
            Bitmap bitmap = Bitmap.createScaledBitmap((Bitmap) bitmaps.get(i), width, height, true);
            canvas.drawBitmap(bitmap, offset * i, offset * i, null);
        }
        return stack;
    }

    @Override
    public int getMaxBatchSize() {
        return MAX_THUMBNAILS;
    }
}
