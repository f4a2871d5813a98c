/*
 * Stores a loaded profile thumbnail in the subscriptions adapter, keyed by the request URI, which
 * is the profile thumbnail URI passed to loadImage. Failures are only logged, leaving the adapter
 * without that image.
 */
package com.norderex.flashback4dot0.app.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;

final class ThumbnailLoadCallback implements Callback {
	final SubscriptionsListController owner;

	@Override
	public void onError(Object state, Exception exception) {
		L.error("Error retrieving thumbnail ", exception);
	}

	@Override
	public void onResult(Object request, Object result) {
		Uri thumbnailUri = (Uri) request;
		Bitmap thumbnail = (Bitmap) result;
		owner.adapter.setThumbnail(thumbnailUri, thumbnail);
	}

	ThumbnailLoadCallback(SubscriptionsListController subscriptionslistcontroller) {
		this.owner = subscriptionslistcontroller;
	}
}
