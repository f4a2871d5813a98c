/*
 * Renders the thumbnail for an account guide item. loadImage ignores the data and view it is given
 * and always loads the owner's profile avatar through the owner's guide layer, so
 * owner.userProfile must be set before an image is requested.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.Context;
import android.view.View;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.adapter.AnimatedImageRenderer;
import com.norderex.flashback4dot0.core.async.Callback;

/**
 * An item renderer that presents a thumbnail image.
 */
final class ThumbnailHolder extends AnimatedImageRenderer {

	/** The parent item. */
	final AccountGuideItem owner;

	/** The guide layer. */
	final GuideLayer guideLayer;

	ThumbnailHolder(AccountGuideItem owner, Context context, View itemView,
			int imageResourceId, GuideLayer guideLayer) {
		super(context, itemView, R.id.thumbnail);
		this.owner = owner;
		this.guideLayer = guideLayer;
	}

	@Override
	protected final void loadImage(Object data, View view, Callback callback) {
		owner.guideLayer.imageClient.loadAvatar(owner.userProfile.thumbnailUri,
				callback);
	}
}
