/*
 * Puts a loaded bitmap into the AccountLayer's avatar view, or asks the layer to show its
 * placeholder when loading fails.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.graphics.Bitmap;

import com.norderex.flashback4dot0.core.async.Callback;

/**
 * Shows the loaded avatar in the account layer, or the placeholder when it fails.
 */
final class AvatarCallback implements Callback {

  final AccountLayer layer;

  AvatarCallback(AccountLayer layer) {
    this.layer = layer;
  }

  @Override
  public void onResult(Object request, Object result) {
    // The result must be a Bitmap, or the cast throws.
    layer.avatarView.setImageBitmap((Bitmap) result);
  }

  @Override
  public void onError(Object request, Exception error) {
    layer.showMissingAvatar();
  }
}
