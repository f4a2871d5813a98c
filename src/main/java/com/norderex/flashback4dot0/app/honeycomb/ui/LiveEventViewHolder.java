/*
 * Looks up each child view of a live event row once, when the row is inflated, so rebinding a
 * recycled row needs no further searches.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;

/**
 * Caches references to views within live event list items.
 */
final class LiveEventViewHolder {
    public final TextView titleView;
    public final TextView authorView;
    public final View liveBadgeView;
    public final TextView detailView;
    public final ImageView thumbnailView;
    public final ImageView unplayableOverlayView;
    public final TextView durationView;
    public final TextView hdBadgeView;
    public final ImageView moreButton;

    public LiveEventViewHolder(View itemView) {
        // findViewById returns null for ids the layout lacks, which is why the adapter checks each
        // field before use.
        titleView = (TextView) itemView.findViewById(R.id.title);
        authorView = (TextView) itemView.findViewById(R.id.author);
        liveBadgeView = itemView.findViewById(R.id.badge_live_now);
        detailView = (TextView) itemView.findViewById(R.id.detail);
        thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
        unplayableOverlayView = (ImageView) itemView.findViewById(R.id.unplayable_overlay);
        durationView = (TextView) itemView.findViewById(R.id.duration);
        // The HD badge is found by its tag "hd" rather than by id.
        hdBadgeView = (TextView) itemView.findViewWithTag("hd");
        moreButton = (ImageView) itemView.findViewById(R.id.more);
    }
}
