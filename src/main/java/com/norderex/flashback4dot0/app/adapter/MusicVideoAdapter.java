/*
 * Lists MusicVideo items held by the base list adapter in the platform's one-line list layout and
 * reuses recycled rows. The current track is only stored in a field. setCurrentVideo does not
 * redraw, so the caller must refresh the list before the bold row moves.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.model.MusicVideo;

/**
 * Tracks of an artist, one row per music video, showing the track's title. When markCurrent is set,
 * the row of the track that is playing is shown in bold.
 */
public final class MusicVideoAdapter extends BaseListAdapter {

    private final LayoutInflater inflater;
    /**
     * Fixed at construction. When false, currentVideo is ignored and every row has normal weight.
     */
    private final boolean markCurrent;
    private MusicVideo currentVideo;

    public MusicVideoAdapter(Context context, boolean markCurrent) {
        this.inflater = LayoutInflater.from(context);
        this.markCurrent = markCurrent;
    }

    /**
     * The track compared by trackId on the next redraw; null marks none.
     */
    public final void setCurrentVideo(MusicVideo currentVideo) {
        this.currentVideo = currentVideo;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        MusicVideo musicVideo = (MusicVideo) getItem(position);
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(musicVideo.title);
        // Tracks match by trackId rather than by object identity, so a different instance of the
        // same track still counts. A row's trackId must not be null, or equals throws.
        boolean current = markCurrent && currentVideo != null
                && musicVideo.trackId.equals(currentVideo.trackId);
        // The typeface is set on both branches, so a recycled row that was bold returns to normal.
        text.setTypeface(Typeface.DEFAULT, current ? Typeface.BOLD : Typeface.NORMAL);
        return convertView;
    }
}
