/*
 * Caches the views of one subscription row for SubscriptionAdapter. The count views are found by
 * view tag rather than id, so the layout must carry those tags; any missing view leaves its field
 * null, which the adapter checks.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;

final class SubscriptionViewHolder {
    public final TextView titleView;
    public final TextView videoViewsView;
    public final TextView uploadedCountView;
    public final TextView subscribersCountView;
    public final ImageView thumbnailView;

    public SubscriptionViewHolder(View convertView) {
        this.titleView = (TextView) convertView.findViewById(R.id.title);
        this.videoViewsView = (TextView) convertView.findViewById(R.id.channel_video_views);
        this.uploadedCountView = (TextView) convertView.findViewWithTag("uploaded_count");
        this.subscribersCountView = (TextView) convertView.findViewWithTag("subscribers_count");
        this.thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail);
    }
}
