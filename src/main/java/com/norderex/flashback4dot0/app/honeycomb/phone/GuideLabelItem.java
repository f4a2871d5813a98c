package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.adapter.ItemViewSource;
import com.norderex.flashback4dot0.app.ui.TextTransformation;

/**
 * A guide adapter item that shows a label. A label is not clickable.
 */
final class GuideLabelItem implements ItemViewSource {

	/** The guide layer. */
	final GuideLayer guideLayer;

	/** The root view for this item. */
	private final View rootView;

	/**
	 * Creates a new GuideLabelItem.
	 * 
	 * @param titleResourceId The title of the label.
	 */
	public GuideLabelItem(GuideLayer guideLayer, int titleResourceId) {
		this.guideLayer = guideLayer;
		// Inflated and filled once; getViewAt returns this same view each time.
		rootView = guideLayer.inflater.inflate(R.layout.guide_label, null);

		TextView labelTextView = (TextView) rootView.findViewById(R.id.title);
		labelTextView.setText(titleResourceId);
		// The label text is shown through the label transformation method.
		labelTextView.setTransformationMethod(new TextTransformation(guideLayer.context));
	}

	@Override
	public final View getViewAt(int position) {
		return rootView;
	}

	@Override
	public final boolean isReady() {
		// The only guide item in this package that reports false; per the class comment, a label
		// is not clickable.
		return false;
	}
}
