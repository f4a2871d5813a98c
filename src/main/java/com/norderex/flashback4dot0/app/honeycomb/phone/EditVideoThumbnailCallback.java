/*
 * Puts the outcome of an async load into the edit screen's thumbnail view. A result is cast to a
 * Bitmap and shown; an error shows the fallback drawable instead.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.graphics.Bitmap;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;

/**
 * Shows the loaded thumbnail. Any error falls back to the ic_no_thumb image.
 */
final class EditVideoThumbnailCallback implements Callback {
   final EditVideoActivity activity;

   EditVideoThumbnailCallback(EditVideoActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onError(Object request, Exception exception) {
      this.activity.thumbnailView.setImageResource(R.drawable.ic_no_thumb);
   }

   @Override
   public final void onResult(Object request, Object result) {
      // A result of any other type throws ClassCastException at this cast.
      Bitmap bitmap = (Bitmap)result;
      this.activity.thumbnailView.setImageBitmap(bitmap);
   }
}
