/*
 * Creates one SubscriptionHolder per inflated row view, and all of them share the single
 * GuideLayer passed in; the parent view group is not used.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.app.adapter.AbstractRendererFactory;
import com.norderex.flashback4dot0.app.adapter.ItemRenderer;

/**
 * Handles the creation of new SubscriptionHolders
 */
final class SubscriptionHolderFactory extends AbstractRendererFactory {
	final GuideLayer guideLayer;

	SubscriptionHolderFactory(GuideLayer guideLayer) {
		this.guideLayer = guideLayer;
	}

	@Override
	public final ItemRenderer createViewHolder(View view, ViewGroup viewgroup) {
		return new SubscriptionHolder(guideLayer, view);
	}
}
