/*
 * Immutable bundle of image request settings; callers can only build it through the public
 * constructor, which forwards to a private one that also takes two bitmap configs.
 */
package com.norderex.flashback4dot0.core.gdata;

import android.graphics.Bitmap;

/**
 * Sizing settings for ImageLoader. width, height and quality become the decode sizes of its
 * thumbnail, preview and avatar loaders.
 */
public final class ImageRequestOptions {
    /**
     * Every field is final and set once in the constructor, so an instance never changes after
     * creation.
     */
    public final int width;
    public final int height;
    public final int quality;
    public final boolean useSampling;
    public final boolean useCache;
    public final Bitmap.Config decodeConfig;
    public final Bitmap.Config fallbackConfig;

    /**
     * Passes null for both bitmap configs, so options built here carry no decode or fallback
     * config.
     */
    public ImageRequestOptions(int width, int height, int quality, boolean useSampling, boolean useCache){
        this(width, height, quality, useSampling, useCache, null, null);
    }

    private ImageRequestOptions(final int width, final int height, final int quality,
            final boolean useSampling, final boolean useCache, final Bitmap.Config decodeConfig, final Bitmap.Config fallbackConfig) {
        this.width = width;
        this.height = height;
        this.useSampling = useSampling;
        this.useCache = useCache;
        this.decodeConfig = null;
        this.fallbackConfig = null;
        this.quality = quality;
    }

}
