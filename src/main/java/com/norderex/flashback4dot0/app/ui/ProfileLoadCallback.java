/*
 * Handles a loaded user profile for the subscriptions list by storing it in the adapter under the
 * profile's username and then requesting its thumbnail through the controller's thumbnail
 * callback. Errors are only logged, so no thumbnail is requested.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserProfile;

final class ProfileLoadCallback implements Callback {
	final SubscriptionsListController owner;

	@Override
	public void onError(Object state, Exception exception) {
		L.error("Error retrieving user profile ", exception);
	}

	@Override
	public void onResult(Object request, Object result) {
		UserProfile profile = (UserProfile) result;
		owner.adapter.setUserProfile(profile.username, profile);
		owner.imageLoader.loadImage(profile.thumbnailUri, owner.thumbnailCallback);
	}

	ProfileLoadCallback(SubscriptionsListController subscriptionslistcontroller) {
		this.owner = subscriptionslistcontroller;
	}
}
