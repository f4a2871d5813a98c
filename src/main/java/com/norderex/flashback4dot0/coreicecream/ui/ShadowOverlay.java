/*
 * Draws faint horizontal lines along the top and bottom edges of a canvas, using white paints
 * blended with multiply at two alpha levels.
 */
package com.norderex.flashback4dot0.coreicecream.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

final class ShadowOverlay {
    private final Paint[] shadowPaints;

    public ShadowOverlay() {
        Paint paint;
        // Paint 0 gets alpha 0 and paint 1 gets alpha 64 out of 255.
        shadowPaints = new Paint[2];
        for (int i = 0; i < 2; i++) {
            paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            paint.setARGB(i * 64, 255, 255, 255);
            shadowPaints[i] = paint;
        }
    }

    public final void drawShadows(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Paint mShadowPaint;
        // Pass i draws a line i pixels below the top and another at height minus i, each with a
        // fresh copy of paint i.
        for (int i = 0; i < 2; i++) {
            mShadowPaint = new Paint(shadowPaints[i]);
            canvas.drawLine(0.0f, (float) i, (float) width, (float) i, mShadowPaint);
            canvas.drawLine(0.0f, (float) (height - i), (float) width, (float) (height - i), mShadowPaint);
        }
    }
}
