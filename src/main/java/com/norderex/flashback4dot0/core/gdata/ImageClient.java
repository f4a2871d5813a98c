/*
 * Declares the four image requests a client serves; each takes the image URI and a Callback and
 * answers through that Callback, not a return value.
 */
package com.norderex.flashback4dot0.core.gdata;

import android.net.Uri;

import com.norderex.flashback4dot0.core.async.Callback;

/**
 * Loads the image at a URI, at full, thumbnail, preview or avatar size, and hands the Bitmap to the
 * Callback.
 */
public interface ImageClient {
    public void loadImage(Uri imageUri, Callback handler);
    public void loadThumbnail(Uri imageUri, Callback handler);
    public void loadPreview(Uri imageUri, Callback handler);
    public void loadAvatar(Uri imageUri, Callback handler);
}
