/*
 * Binds Playlist items into stacked playlist rows. getView casts the item and calls bindPlaylist,
 * which gets a view from obtainView and then sets the stack button's title, its thumbnail or
 * missing-thumbnail state, and the optional more and menu buttons. Each bind resets the stack
 * button and sets the menu button either way, so a recycled row keeps nothing of the playlist it
 * showed before. bindPlaylist and obtainView are final, so subclasses reuse this binding and can
 * read the resources field.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ui.ContextualMenu;
import com.norderex.flashback4dot0.app.ui.ToolbarHelper;
import com.norderex.flashback4dot0.core.adapter.ItemViewAdapter;
import com.norderex.flashback4dot0.core.model.Playlist;

public class BasePlaylistStackAdapter
    extends ItemViewAdapter {

    private final LayoutInflater inflater;
    private final boolean useHqThumbnails;
    protected final Resources resources;
    /**
     * Binds the stack button's menu button to a playlist; when null, every bind hides the menu
     * button and makes it unclickable.
     */
    private final ContextualMenu clickListener;
    private final ToolbarHelper toolbarHelper;

    private BasePlaylistStackAdapter(Context context, ToolbarHelper toolbarHelper, boolean useHqThumbnails) {
        this.inflater = LayoutInflater.from(context);
        this.toolbarHelper = null;
        this.clickListener = null;
        this.useHqThumbnails = useHqThumbnails;
        this.resources = context.getResources();
    }

    /**
     * Used for rows that offer the contextual menu; these rows use the standard thumbnail Uri.
     */
    public BasePlaylistStackAdapter(Context context, ContextualMenu contextualMenuListener, boolean blueLook) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = contextualMenuListener;
        this.toolbarHelper = null;
        this.useHqThumbnails = false;
        this.resources = context.getResources();
    }

    /**
     * Passes no menu listener, so rows made through this constructor always hide the menu button.
     */
    public BasePlaylistStackAdapter(Context context, boolean blueLook) {
        this(context, (ToolbarHelper) null, false);
    }

    /**
     * Only freshly inflated views get a PlaylistViewHolder tag. A recycled view must come from
     * this same layout, or the cast in bindPlaylist fails.
     */
    protected final View obtainView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.stack_playlist_item, parent, false);
            convertView.setTag(new PlaylistViewHolder(convertView));
        }
        return convertView;
    }

    protected final View bindPlaylist(Playlist playlist, View convertView, ViewGroup parent) {
        // Reuse or create from scratch a View
        convertView = obtainView(convertView, parent);

        PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) convertView.getTag();

        playlistViewHolder.stackButton.setText(playlist.title);

        // Clears state left by the previously bound playlist before the new title's thumbnail is
        // applied.
        playlistViewHolder.stackButton.reset();

        // useHqThumbnails selects the larger Uri. The public constructors always set it to false.
        Uri thumbnailUri =
                useHqThumbnails ? playlist.hqThumbnailUri : playlist.thumbnailUri;

        // Without a usable thumbnail Uri the button shows its missing-thumbnail state instead of a
        // bitmap.
        if (hasThumbnail(thumbnailUri)) {
            playlistViewHolder.stackButton.setThumbnail(getBitmap(thumbnailUri));
        } else {
            playlistViewHolder.stackButton.setThumbnailMissing();
        }

        // The more button is only touched when a toolbar helper exists; otherwise it keeps the
        // state the layout gave it.
        if (toolbarHelper != null) {
            playlistViewHolder.moreButton.setClickable(true);
            playlistViewHolder.moreButton.setVisibility(View.VISIBLE);
            toolbarHelper.bind(playlistViewHolder.moreButton, playlist);
        }

        View menuButton = playlistViewHolder.stackButton.getMenuButton();
        // Both branches set clickability and visibility, so a recycled row never keeps the menu
        // state of its previous playlist.
        if (clickListener != null) {
            menuButton.setClickable(true);
            menuButton.setVisibility(View.VISIBLE);
            clickListener.bind(menuButton, playlist);
        } else {
            menuButton.setClickable(false);
            menuButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Items must be Playlist instances.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Playlist playlist = (Playlist) getItem(position);
        return bindPlaylist(playlist, convertView, parent);
    }
}
