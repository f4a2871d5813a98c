/*
 * Adds a Uri-to-Bitmap map to the list adapter, so row views can look up their image by Uri when
 * drawn. Each setImage redraws the whole list through notifyDataSetChanged.
 */
package com.norderex.flashback4dot0.core.adapter;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A list adapter that also keeps the images its rows show, keyed by the image's Uri. A row shows
 * the image once it has been set; setting one redraws the list.
 */
public abstract class ItemViewAdapter extends BaseListAdapter {

    private final Map<Uri, Bitmap> images = new HashMap<Uri, Bitmap>();

    /**
     * Sets the image for the Uri; null, as after a failed load, means there is none.
     */
    public void setImage(Uri uri, Bitmap image) {
        images.put(uri, image);
        notifyDataSetChanged();
    }

    /**
     * Whether an image has been set for the Uri.
     */
    protected final boolean hasThumbnail(Uri uri) {
        // A Uri mapped to null, which setImage allows, reads the same as one never set.
        return images.get(uri) != null;
    }

    /**
     * The image set for the Uri, or null when there is none yet.
     */
    protected final Bitmap getBitmap(Uri uri) {
        return images.get(uri);
    }
}
