/*
 * Receives the outcome of an image request and hands it to the owning PlaylistListController's
 * adapter, keyed by the request's URI. A failed request passes a null bitmap for that URI, so the
 * adapter always hears back for each request.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.graphics.Bitmap;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;

final class BitmapRequestListener implements Callback {
  final PlaylistListController owner;

  BitmapRequestListener(PlaylistListController owner) {
    this.owner = owner;
  }

  @Override
  public final void onError(Object request, Exception error) {
    GDataRequest dataRequest = (GDataRequest) request;
    owner.adapter.setImage(dataRequest.uri, null);
  }

  @Override
  public final void onResult(Object request, Object result) {
    GDataRequest dataRequest = (GDataRequest) request;
    Bitmap bitmap = (Bitmap) result;
    owner.adapter.setImage(dataRequest.uri, bitmap);
  }
}
