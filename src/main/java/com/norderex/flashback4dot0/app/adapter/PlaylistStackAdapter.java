/*
 * Stack-mode playlist list with three fixed stack buttons (watch later, favorites, create
 * playlist) ahead of the playlists from the base adapter. Positions below extraItemCount reuse the
 * normal row layout; the row's stack button is stored in stackButtons by position and given its
 * text and either the matching bitmap from thumbnails or a default drawable.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ui.StackButton;
import com.norderex.flashback4dot0.core.model.Playlist;

/**
 * Playlist adapter for the 'stack' mode.
 */
public final class PlaylistStackAdapter extends BasePlaylistStackAdapter {

    /**
     * One bitmap slot per fixed row; a null slot makes applyThumbnail use the default drawable.
     */
    private Bitmap[] thumbnails;
    /**
     * The stack button most recently bound at each fixed position.
     */
    private StackButton stackButtons[];
    private int extraItemCount;

    protected PlaylistStackAdapter(Context context) {
        super(context, false);
        extraItemCount = 3;
        thumbnails = new Bitmap[extraItemCount];
        stackButtons = new StackButton[extraItemCount];
    }

    @Override
    public final Object getItem(int position) {
        // No upper bound check here; positions past the fixed rows are all forwarded to the base
        // adapter shifted by three.
        return position < extraItemCount ? null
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
            view = obtainView(convertView, parent);
            PlaylistViewHolder holder = (PlaylistViewHolder) view.getTag();
            StackButton button = holder.stackButton;
            stackButtons[position] = button;
            StackButton stackButton = stackButtons[position];
            switch (position) {
                case 0:
                    stackButton.setText(resources.getString(R.string.channel_watch_later));
                    applyThumbnail(stackButton, thumbnails[position],
                            R.drawable.ic_stack_watchlater_small,
                            R.drawable.ic_stack_watchlater);
                    break;
                case 1:
                    stackButton.setText(resources.getString(R.string.channel_favorites));
                    applyThumbnail(stackButton, thumbnails[position],
                            R.drawable.ic_stack_favorites_small,
                            R.drawable.ic_stack_favorites);
                    break;
                case 2:
                    stackButton.setText(resources.getString(R.string.create_playlist_entry));
                    // Badge id 0 means the create entry never gets a badge, even with a bitmap.
                    applyThumbnail(stackButton, thumbnails[position], 0,
                            R.drawable.ic_list_add_new);
                    break;
            }
            // Fixed rows hide the more button and the overlay, and make the overlay non-clickable,
            // since the view may be recycled from a playlist row.
            holder.moreButton.setVisibility(View.GONE);
            holder.stackButton.setVisibility(View.VISIBLE);

            View overlayView = holder.stackButton.getOverlayView();
            overlayView.setClickable(false);
            overlayView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * A null bitmap shows the drawable thumbnailId with no badge; otherwise the bitmap is shown
     * and badgeId, when nonzero, is added. Favorites with a bitmap gets the bitmap plus the small
     * favorites badge; without one it gets the large favorites drawable.
     */
    private static void applyThumbnail(StackButton stackButton, Bitmap thumbnail, int badgeId,
            int thumbnailId) {
        if (thumbnail == null) {
            stackButton.setThumbnail(thumbnailId);
        } else {
            stackButton.setThumbnail(thumbnail);
            if (badgeId != 0) {
                stackButton.setBadge(badgeId);
            }
        }
    }
}
