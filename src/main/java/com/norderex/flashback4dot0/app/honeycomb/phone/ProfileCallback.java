/*
 * Connects a profile request to the account layer. A result is cast to UserProfile and passed with
 * the layer to AccountLayer.bindProfile, and an error goes to the layer's error handler.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserProfile;

/**
 * Fills the account layer with the signed-in user's profile.
 */
final class ProfileCallback implements Callback {

  final AccountLayer layer;

  ProfileCallback(AccountLayer layer) {
    this.layer = layer;
  }

  @Override
  public void onResult(Object request, Object result) {
    AccountLayer.bindProfile(layer, (UserProfile) result);
  }

  @Override
  public void onError(Object request, Exception error) {
    layer.errorHandler.handleError(error);
  }
}
