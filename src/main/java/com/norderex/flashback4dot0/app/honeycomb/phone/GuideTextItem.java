package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;

import com.norderex.flashback4dot0.R;

/**
 * A guide item that presents text and an icon.
 */
final class GuideTextItem extends GuideItemBase {

	/** The guide layer. */
	final GuideLayer guideLayer;

	/** Key passed to the guide when the item is bound. */
	private final String label;

	/** Icon image. */
	private final int iconRes;

	/** Title text. */
	private final int titleRes;

	/**
	 * Creates a new GuideTextItem.
	 */
	public GuideTextItem(GuideLayer guideLayer, String analyticsLabel,
			int titleRes, int thumbnailRes) {
		super(guideLayer);
		this.guideLayer = guideLayer;
		// The analytics label is the key handed to bindGuideItem.
		this.label = analyticsLabel;
		this.titleRes = titleRes;
		this.iconRes = thumbnailRes;
	}

	@Override
	public final View getViewAt(int position) {
		// The same rootView is returned for every position, so text, icon and background are set
		// again on each call.
		title.setText(titleRes);
		thumbnail.setImageResource(iconRes);
		rootView.setBackgroundResource(R.drawable.bg_drawer_normal);
		// Binding happens after the text and icon are set.
		GuideLayer.bindGuideItem(guideLayer, rootView, title, label);
		return rootView;
	}
}
