/*
 * Holds the thumbnail and title views of one inflated subscription row, found once by id, so that
 * each rebind of a recycled row reads these fields instead of searching the view tree again.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;

/**
 * Views of one inflated row, looked up once and stored in the row's tag.
 */
public final class AvatarSubscriptionViewHolder {

    final AvatarSubscriptionAdapter adapter;
    public final ImageView thumbnailView;
    public final TextView titleView;

    public AvatarSubscriptionViewHolder(AvatarSubscriptionAdapter adapter, View view) {
        this.adapter = adapter;
        thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
        titleView = (TextView) view.findViewById(R.id.title);
    }
}
