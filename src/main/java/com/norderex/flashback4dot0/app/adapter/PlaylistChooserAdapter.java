/*
 * Puts three fixed entries (watch later, favorites, create playlist) ahead of the playlists
 * supplied by PlaylistAdapter. Every position is offset by extraItemCount, so position 3 shows the
 * first playlist, and the fixed rows reuse the normal row layout with their own title and icon.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ui.ToolbarHelper;
import com.norderex.flashback4dot0.core.model.Playlist;

public final class PlaylistChooserAdapter extends PlaylistAdapter {

    private int extraItemCount;

    public PlaylistChooserAdapter(Context context, ToolbarHelper toolbarHelper, int defaultOrder, boolean displayLikes) {
        super(context, null, R.layout.playlist_chooser_item);
        extraItemCount = 3;
    }

    @Override
    public final Object getItem(int position) {
        // Fixed rows and positions past the end give null instead of throwing; with two playlists
        // getCount is 5, position 4 maps to playlist 1 and position 5 to null.
        return position < extraItemCount || position >= getCount() ? null
                : super.getItem(position - extraItemCount);
    }

    @Override
    public final int getCount() {
        return extraItemCount + super.getCount();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position >= extraItemCount) {
            int newPosition = position - extraItemCount;
            view = bindPlaylist((Playlist) super.getItem(newPosition), convertView, parent);
        } else {
            // Fixed rows reuse the row view and holder from obtainView, then set their own title
            // and icon.
            view = obtainView(convertView, parent);
            ChooserViewHolder holder = (ChooserViewHolder) view.getTag();
            if (position == 0) {
                holder.title.setText(resources.getString(R.string.channel_watch_later));
                holder.icon.setImageResource(R.drawable.ic_list_watch_later);
            } else if (position == 1) {
                holder.title.setText(resources.getString(R.string.channel_favorites));
                holder.icon.setImageResource(R.drawable.ic_list_favorite);
            } else if (position == 2) {
                holder.title.setText(resources.getString(R.string.create_playlist_entry));
                holder.icon.setImageResource(R.drawable.ic_list_add_new);
            }
            // Set on every bind because the row may be recycled from a playlist row whose count
            // and icon visibility differ.
            holder.countView.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
