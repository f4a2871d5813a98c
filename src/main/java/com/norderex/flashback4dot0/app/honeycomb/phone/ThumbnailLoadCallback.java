/*
 * Passes the result of a queue thumbnail download to the queue adapter. The request object is the
 * thumbnail Uri, which the adapter uses to match the bitmap or the failure to its row.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.graphics.Bitmap;
import android.net.Uri;

import com.norderex.flashback4dot0.core.async.Callback;

final class ThumbnailLoadCallback implements Callback {
  final RemoteQueueLayer panel;

  ThumbnailLoadCallback(RemoteQueueLayer panel) {
    this.panel = panel;
  }

  @Override
  public void onError(Object request, Exception e) {
    Uri thumbnailUri = (Uri) request;
    this.panel.queueAdapter.onThumbnailFailed(thumbnailUri);
  }

  @Override
  public void onResult(Object request, Object result) {
    Uri thumbnailUri = (Uri) request;
    Bitmap bitmap = (Bitmap) result;
    this.panel.queueAdapter.setThumbnail(thumbnailUri, bitmap);
  }
}
