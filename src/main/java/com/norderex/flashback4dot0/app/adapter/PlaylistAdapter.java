/*
 * Binds Playlist items into rows whose views carry a ChooserViewHolder tag, and reuses recycled
 * rows. getView routes each item through bindPlaylist, and bindPlaylist gets a tagged view from
 * obtainView. Subclasses can call both directly with their own layout id and toolbar helper to mix
 * playlist rows with other rows. Thumbnail bitmaps come from getBitmap, keyed by each playlist's
 * content Uri.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ui.ToolbarHelper;
import com.norderex.flashback4dot0.core.adapter.ItemViewAdapter;
import com.norderex.flashback4dot0.core.model.Playlist;

/**
 * Playlist rows with title, video count and, where the layout has one, a thumbnail. Thumbnails
 * are the images set for each playlist's content Uri.
 */
public class PlaylistAdapter extends ItemViewAdapter {

    private final LayoutInflater inflater;
    /**
     * The layout inflated for new rows; it must contain the views ChooserViewHolder looks up.
     */
    private final int layoutId;
    /**
     * Null when the public constructor is used, which hides every row's more button.
     */
    private final ToolbarHelper toolbarHelper;
    /**
     * Protected so subclasses can load strings and plurals for their own rows.
     */
    protected final Resources resources;

    public PlaylistAdapter(Context context) {
        this(context, null, R.layout.playlist_item);
    }

    /**
     * With a toolbar helper, each row's more button is shown and bound to its playlist.
     */
    protected PlaylistAdapter(Context context, ToolbarHelper toolbarHelper, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.toolbarHelper = toolbarHelper;
        this.layoutId = layoutId;
    }

    /**
     * Only freshly inflated views get a ChooserViewHolder tag. A recycled view must come from this
     * adapter's layout.
     */
    protected final View obtainView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            // The holder is created once per inflated view, so its view lookups are not repeated
            // when the row is recycled.
            convertView.setTag(new ChooserViewHolder(convertView));
        }
        return convertView;
    }

    /**
     * Playlist rows show their count and hide the icon that fixed entries use.
     */
    protected final View bindPlaylist(Playlist playlist, View convertView, ViewGroup parent) {
        View view = obtainView(convertView, parent);
        ChooserViewHolder holder = (ChooserViewHolder) view.getTag();
        holder.title.setText(playlist.title);
        // The quantity picks the plural form and also fills the format argument. For example, size
        // 1 selects the singular string with 1 in it, and size 3 the plural one with 3.
        holder.countView.setText(resources.getQuantityString(R.plurals.playlist_video_count,
                playlist.size, Integer.valueOf(playlist.size)));
        // Both visibilities are set on every bind, because the same tagged views can be reused for
        // entries that show the icon instead of the count.
        holder.countView.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.GONE);
        if (holder.thumbnail != null) {
            // Set on every bind, so a recycled row drops the previous playlist's image.
            holder.thumbnail.setImageBitmap(getBitmap(playlist.contentUri));
        }
        if (holder.moreButton != null) {
            if (toolbarHelper != null) {
                holder.moreButton.setVisibility(View.VISIBLE);
                // Binding on every call points the button at this playlist, even when the row was
                // recycled from another.
                toolbarHelper.bind(holder.moreButton, playlist);
            } else {
                holder.moreButton.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Items must be Playlist instances.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindPlaylist((Playlist) getItem(position), convertView, parent);
    }
}
