/*
 * Fills the platform's one-line list layout from ArtistBundle.Related items held by the base list
 * adapter, and reuses recycled rows.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.model.ArtistBundle;

/**
 * Artists related to the shown one, one row per artist, showing the artist's name.
 */
public final class RelatedArtistAdapter extends BaseListAdapter {

    private final LayoutInflater inflater;

    public RelatedArtistAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Items must be ArtistBundle.Related. The name is set on every call, so a recycled row
        // never keeps another artist's name.
        ArtistBundle.Related related = (ArtistBundle.Related) getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(related.name);
        return convertView;
    }
}
