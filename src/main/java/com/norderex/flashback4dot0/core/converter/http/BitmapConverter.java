/*
 * Turns image bytes into a Bitmap. With a positive size, it first reads only the image bounds,
 * picks a power-of-two sample size, and then decodes for real with the purgeable and config
 * choices from the constructor. Without a size, it decodes once at full size. All fields are
 * final, so one converter can serve many responses.
 */
package com.norderex.flashback4dot0.core.converter.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norderex.flashback4dot0.core.converter.ConverterException;
import com.norderex.flashback4dot0.core.converter.ResponseConverter;

/**
 * Decodes image bytes into a Bitmap, optionally downsampled toward a size.
 */
public final class BitmapConverter implements ResponseConverter<byte[], Bitmap> {

    /** 0 decodes at full size. */
    private final int size;

    /**
     * Bitmaps that are not precious are decoded purgeable, so the system may drop their pixels
     * under memory pressure and decode them again when drawn.
     */
    private final boolean isPrecious;

    /** Null for the platform default, ARGB_8888. */
    private final Bitmap.Config config;

    /**
     * Full size, default config.
     */
    public BitmapConverter(boolean isPrecious) {
        // Size 0 skips the bounds pass, so the image decodes at full size.
        this(0, false, isPrecious, null);
    }

    /**
     * useMargins is accepted for the callers' sake; decoding does not use it.
     */
    public BitmapConverter(int size, boolean useMargins, boolean isPrecious, Bitmap.Config config) {
        this.size = size;
        this.isPrecious = isPrecious;
        this.config = config;
    }

    /**
     * With a size, the image is subsampled by the largest power of two that keeps both sides at
     * least size pixels. Example: 1280x720 at size 300 decodes at 640x360.
     */
    @Override
    public final Bitmap convertResponse(byte[] data) throws ConverterException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (size > 0) {
            // The bounds pass fills outWidth and outHeight without allocating pixels; its return
            // value is ignored.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            // The test looks at the next doubling, so the loop stops at the last sample that keeps
            // both sides at or above size. An image already smaller than size keeps sample 1.
            while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
                sample *= 2;
            }
            // Without this reset, the second decode would again give only bounds and no bitmap.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        options.inPurgeable = !isPrecious;
        options.inInputShareable = !isPrecious;
        if (config != null) {
            options.inPreferredConfig = config;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // decodeByteArray gives null for bytes it cannot decode. Throwing here turns that into an
        // error for the caller instead of a null result.
        if (bitmap == null) {
            throw new ConverterException("cannot decode image");
        }
        return bitmap;
    }
}
