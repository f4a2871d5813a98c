package com.norderex.flashback4dot0.app.ui;

import android.net.Uri;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserProfile;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * A callback to be executed when the user's profile is fetched. This maps
 * the profile thumbnail to the subscription and requests the thumbnail.
 */
final class ProfileThumbnailCallback implements Callback {
  final ThumbnailCache owner;
  private final Uri subscriptionUri;

  @Override
  public void onError(Object request, Exception exception) {
    owner.pendingCallbacks.remove(this);
  }

  @Override
  public void onResult(Object request, Object result) {
    UserProfile profile = (UserProfile) result;
    // Mapping the thumbnail URI to the subscription lets the thumbnail result find its
    // subscription. This callback removes itself from pendingCallbacks on both paths.
    owner.subscriptionUris.put(profile.thumbnailUri,subscriptionUri);
    owner.imageLoader.loadImage(profile.thumbnailUri, owner.thumbnailCallback);
    owner.pendingCallbacks.remove(this);
  }

  public ProfileThumbnailCallback(ThumbnailCache thumbnailCache, Uri subscriptionUri) {
    owner = thumbnailCache;
    this.subscriptionUri = Preconditions.checkNotNull(subscriptionUri, "subscriptionUri cannot be null");
  }
}
