/*
 * Finds the author, time and comment TextViews of an inflated comment row once so later binds can
 * set text without further lookups.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;

final class CommentViewHolder {

    public final TextView author;
    public final TextView comment;
    public final TextView time;
    
    public CommentViewHolder(View view) {
        author = (TextView) view.findViewById(R.id.author);
        time = (TextView) view.findViewById(R.id.time);
        comment = (TextView) view.findViewById(R.id.comment);
    }
}
