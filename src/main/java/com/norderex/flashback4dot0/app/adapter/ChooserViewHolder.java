/*
 * Caches the five views of one PlaylistAdapter row, found by id once when the row is inflated, so
 * rebinding a recycled row reads these fields instead of searching the view tree; findViewById
 * returns null for any id the layout lacks.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;

/**
 * Views of one playlist row of a PlaylistAdapter, looked up once and kept in the row's tag. The
 * thumbnail and the more button are null when the layout lacks them.
 */
final class ChooserViewHolder {

    public final TextView title;
    public final TextView countView;
    public final ImageView icon;
    public final ImageView thumbnail;
    public final ImageView moreButton;

    public ChooserViewHolder(View view) {
        title = (TextView) view.findViewById(R.id.title);
        countView = (TextView) view.findViewById(R.id.count);
        icon = (ImageView) view.findViewById(R.id.icon);
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        moreButton = (ImageView) view.findViewById(R.id.more);
    }
}
