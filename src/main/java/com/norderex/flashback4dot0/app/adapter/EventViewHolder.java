/*
 * Finds the five widgets of an event row once (icon, title, target, not-found label and time) so
 * EventAdapter can keep this holder in the row's tag and reuse it when the row is recycled.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;

final class EventViewHolder {

    public final ImageView icon;
    public final TextView target;
    public final TextView targetNotFound;
    public final TextView timeAgo;
    public final TextView title;

    public EventViewHolder(View view) {
        title = (TextView) view.findViewById(R.id.title);
        target = (TextView) view.findViewById(R.id.target);
        targetNotFound = (TextView) view.findViewById(R.id.target_not_found);
        icon = (ImageView) view.findViewById(R.id.icon);
        timeAgo = (TextView) view.findViewById(R.id.timeAgo);
    }
}
