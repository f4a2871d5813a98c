package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.adapter.ItemViewSource;
import com.norderex.flashback4dot0.app.remote.ConnectedScreen;
import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteStateAdapter;

/**
 * A guide item that presents the name of the connected remote screen. The
 * item is hidden while no screen is connected.
 */
final class RemoteStatusItem extends RemoteStateAdapter implements ItemViewSource {

	/** The guide layer. */
	final GuideLayer guideLayer;

	/** The root view for this item. */
	private final View rootView;

	/** A thumbnail image. */
	private final ImageView thumbnail;

	/** A title for this item. */
	private final TextView title;

	/** The remote we're displaying information about. */
	private ConnectedScreen remoteInfo;

	/**
	 * Creates a new {@code RemoteStatusItem}.
	 */
	public RemoteStatusItem(GuideLayer guideLayer) {
		this.guideLayer = guideLayer;
		rootView = guideLayer.inflater.inflate(R.layout.guide_item, null);

		thumbnail = (ImageView) rootView.findViewById(R.id.thumbnail);
		title = (TextView) rootView.findViewById(R.id.title);

		// Hidden until a screen connects.
		rootView.setVisibility(View.GONE);
	}

	@Override
	public final void onStateChanged(RemoteControl.State state) {
		if (state == RemoteControl.State.CONNECTED) {
			// Screen info is kept only while the state is CONNECTED; any other state clears it.
			remoteInfo = guideLayer.remoteControl.getScreen();
		} else {
			remoteInfo = null;
		}
		refresh();
	}

	public final void setRemoteInfo(ConnectedScreen remoteInfo) {
		this.remoteInfo = remoteInfo;
		refresh();
	}

	private void refresh() {
		// With no screen the row is hidden. Otherwise the screen name and icon are bound under the
		// "REMOTE" key.
		if (remoteInfo == null) {
			rootView.setVisibility(View.GONE);
		} else {
			title.setText(remoteInfo.getName());
			thumbnail.setImageResource(R.drawable.screen_drawable);
			GuideLayer.bindGuideItem(guideLayer, rootView, title, "REMOTE");
		}
	}

	@Override
	public final View getViewAt(int position) {
		// Refreshed on every request so the row matches the latest remote state.
		refresh();
		return rootView;
	}

	@Override
	public final boolean isReady() {
		return true;
	}
}
