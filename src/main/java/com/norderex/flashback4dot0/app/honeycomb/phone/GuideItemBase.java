package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.adapter.ItemViewSource;

/**
 * Base for guide rows. Each item inflates one view at construction and returns it for every
 * position.
 */
abstract class GuideItemBase implements ItemViewSource {

	/** The root view for this item. */
	protected final View rootView;

	/** A thumbnail image. */
	protected final ImageView thumbnail;

	/** A title for this item. */
	protected final TextView title;

	/** The owning guide layer. */
	final GuideLayer guideLayer;

	public GuideItemBase(GuideLayer guideLayer) {
		this.guideLayer = guideLayer;
		rootView = guideLayer.inflater.inflate(R.layout.guide_item, null);

		thumbnail = (ImageView) rootView.findViewById(R.id.thumbnail);
		title = (TextView) rootView.findViewById(R.id.title);

		// The typeface is applied once, at construction.
		title.setTypeface(guideLayer.fontProvider.getTypeface());
	}

	@Override
	public final boolean isReady() {
		// Always ready; GuideLabelItem is the guide item that reports false.
		return true;
	}

}
