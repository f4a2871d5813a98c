/*
 * Loads the user's subscriptions through GDataListLoader and fills in details for user channels.
 * For each loaded subscription that is user-related, it fetches the channel entry.
 * ProfileLoadCallback then puts the profile in the adapter and asks the image client for the
 * profile thumbnail, and ThumbnailLoadCallback stores that bitmap in the adapter keyed by its URI.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.net.Uri;

import com.norderex.flashback4dot0.app.adapter.SubscriptionAdapter;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Subscription;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;

import java.util.List;

/**
 * A controller for showing the list of user's channel subscriptions.
 */
public final class SubscriptionsListController extends GDataListLoader {
	final SubscriptionAdapter adapter;
	private final GDataApi gDataClient;
	/**
	 * Both callbacks are wrapped once with the activity in the constructor and reused for every
	 * request, so all subscriptions in a batch share them.
	 */
	private final MainThreadCallback profileCallback;
	final MainThreadCallback thumbnailCallback;
	final ImageClient imageLoader;

	public SubscriptionsListController(Activity activity, ListCallbacks listener,
			SubscriptionAdapter subscriptionAdapter, GDataApi gDataClient,
			ErrorHandler errorHandler, ImageClient imageLoader) {
		super(activity, listener, subscriptionAdapter,
				gDataClient.getSubscriptionsQueue(), errorHandler);

		this.gDataClient = gDataClient;
		this.imageLoader = imageLoader;
		this.adapter = subscriptionAdapter;

		// For every user we need to show you his profile, and for every
		// profile we need to show you his photo.
		profileCallback = MainThreadCallback.create(activity, new ProfileLoadCallback(this));
		thumbnailCallback = MainThreadCallback.create(activity, new ThumbnailLoadCallback(this));
	}

	@Override
	protected void onEntriesLoaded(GDataRequest request, List entryList) {
		// The loader's list is cast to subscriptions. Entries that are not user-related get no
		// profile or thumbnail request, and an empty list sends nothing.
		List<Subscription> subscriptions = (List<Subscription>) entryList;

		for (Subscription subscription : subscriptions) {
			if (subscription.isUserRelated()) {
				// Fetch the user profile for this subscription
				Uri channelUri = subscription.channelUri;
				gDataClient.getRequestFactory();
				gDataClient.fetchEntry(channelUri, profileCallback);
			}
		}
	}
}
