/*
 * Renders one subscription row in the guide. bind sets the title and registers the row with the
 * guide under the channel URI. The base renderer asks loadImage for the thumbnail, which fetches
 * the channel entry and then its avatar through ProfileThumbnailCallback.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.adapter.AnimatedImageRenderer;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Subscription;

/**
 * An item renderer that presents for channel subscriptions in the guide.
 */
final class SubscriptionHolder extends AnimatedImageRenderer {

	/** The guide layer. */
	final GuideLayer guideLayer;

	/** Cached container view. */
	private final View itemView;

	/** Cached title view. */
	private final TextView title;

	SubscriptionHolder(GuideLayer guideLayer, final View itemView) {
		// The base renderer owns the ImageView with id thumbnail; this holder fills only the title
		// and the avatar background.
		super(guideLayer.context, itemView, R.id.thumbnail);
		this.guideLayer = guideLayer;
		this.itemView = itemView;

		title = (TextView) itemView.findViewById(R.id.title);

		final ViewGroup thumbnailLayout = (ViewGroup) itemView
				.findViewById(R.id.thumbnail_layout);
		thumbnailLayout.setBackgroundResource(R.drawable.bg_avatar);
	}

	@Override
	public final View bind(int position, Object item) {
		Subscription subscription = (Subscription) item;
		super.bind(position, subscription);

		title.setText(subscription.title);

		GuideLayer.bindGuideItem(guideLayer, itemView, title,
				subscription.channelUri.toString());

		/* Adapter-specific - Keep a reference to the account view. */
		if (position == guideLayer.feedItemId + 1) {
			// Holders are reused, so the row bound at position feedItemId + 1 (4 when feedItemId
			// is 3) overwrites accountView each time it is bound.
			guideLayer.accountView = itemView.findViewById(R.id.thumbnail_layout);
		}

		return itemView;
	}

	@Override
	protected final void loadImage(Object data, View view, Callback callback) {
		Subscription subscription = (Subscription) data;
		guideLayer.dataService.fetchEntry(subscription.channelUri, new ProfileThumbnailCallback(this, callback));
	}

}
