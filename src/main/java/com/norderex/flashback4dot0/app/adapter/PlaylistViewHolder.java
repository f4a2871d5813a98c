/*
 * Holds the stack button and the more button of a playlist row, both found once by id when the
 * holder is built. Either field is null if the view lacks that id.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ui.StackButton;

/**
 * Holds the views of a playlist item.
 */
public final class PlaylistViewHolder {
    // The stack button
    public final StackButton stackButton;
    public final ImageView moreButton;

    public PlaylistViewHolder(View view) {
        this.stackButton = (StackButton) view.findViewById(R.id.stack_button);
        this.moreButton = (ImageView) view.findViewById(R.id.more);
    }
}
