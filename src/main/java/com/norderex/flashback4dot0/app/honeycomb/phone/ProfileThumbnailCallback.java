/*
 * Chains two loads for a subscription thumbnail: the channel entry fetch reports a UserProfile
 * here, and its thumbnail URI then goes to the image client along with the renderer's own
 * callback, which receives the avatar or the failure.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserProfile;

/**
 * Loads the profile's thumbnail once the profile has been fetched.
 */
final class ProfileThumbnailCallback implements Callback {
	private final Callback callback;
	final SubscriptionHolder holder;

	@Override
	public final void onError(Object source, Exception error) {
		callback.onError(null, null);
	}

	@Override
	public final void onResult(Object source, Object userProfile) {
		// The result must be a UserProfile, or the cast throws.
		final UserProfile profile = (UserProfile) userProfile;
		holder.guideLayer.imageClient.loadAvatar(profile.thumbnailUri, callback);
	}
	
	ProfileThumbnailCallback(final SubscriptionHolder outer, final Callback callback) {
		this.holder = outer;
		this.callback = callback;
	}
}
