/*
 * Opens the watch screen for a tapped row of the artist-tracks list and records the click with its
 * row position.
 */
package com.norderex.flashback4dot0.app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.model.MusicVideo;

final class ArtistTrackClickListener
    implements android.widget.AdapterView.OnItemClickListener {

    final ArtistBioPanel owner;

    ArtistTrackClickListener(ArtistBioPanel artistbiopanel) {
        owner = artistbiopanel;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (adapterview != null) {
            // The item comes from the list's own adapter, the footer wrapper, and a row that
            // yields null is ignored.
            MusicVideo musicvideo = (MusicVideo) adapterview.getAdapter().getItem(i);
            if (musicvideo != null) {
                owner.analytics.trackItemClick(Analytics.VideoCategory.ArtistTracks, i);
                owner.navigator.goToWatch(musicvideo.videoId, false, ChannelListSpecs.ARTIST_TRACKS);
            }
        }
    }
}
