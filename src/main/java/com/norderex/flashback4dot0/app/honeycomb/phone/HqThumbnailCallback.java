/*
 * Puts the downloaded high-quality bitmap into the remote queue panel's now-playing thumbnail; a
 * failure is only logged and leaves the image unchanged.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.graphics.Bitmap;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;

final class HqThumbnailCallback implements Callback {
  final RemoteQueueLayer panel;

  HqThumbnailCallback(RemoteQueueLayer panel) {
    this.panel = panel;
  }

  @Override
  public void onError(Object request, Exception e) {
    L.error("Error downloading hq thumbnail", e);
  }

  @Override
  public void onResult(Object request, Object result) {
    Bitmap bitmap = (Bitmap) result;
    this.panel.thumbnail.setImageBitmap(bitmap);
  }
}
