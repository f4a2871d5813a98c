/*
 * Hands out the ImageClient that callers use to request images.
 */
package com.norderex.flashback4dot0.core.gdata;

/**
 * Supplies an ImageClient, as GDataApiProvider does for GDataApi.
 */
public interface ImageClientProvider {
    public ImageClient getImageClient();
}
