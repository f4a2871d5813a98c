/*
 * Receives the artist bundle that ArtistBioPanel.loadArtist requested. It fills the panel's bio
 * text, artist-tracks list and related-artists list, or shows an error message in all three status
 * holders.
 */
package com.norderex.flashback4dot0.app.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.ArtistBundle;
import com.norderex.flashback4dot0.core.model.MusicVideo;

import java.util.Iterator;

final class ArtistDiscoCallback
    implements Callback {

    final ArtistBioPanel owner;

    ArtistDiscoCallback(ArtistBioPanel artistbiopanel) {
        owner = artistbiopanel;
    }

    @Override
    public final void onError(Object request, Exception exception) {
        L.warn((new StringBuilder("failed to get disco results for artist ")).append((String) request).append(" : ").append(exception).toString());
        // One message from the error handler is shown in all three status holders.
        String s = owner.errorReporter.getErrorMessage(exception);
        owner.relatedArtistsPanel.showError(s, true);
        owner.artistTracksPanel.showError(s, true);
        owner.statusPanel.showError(s, true);
    }

    @Override
    public final void onResult(Object request, Object result) {
        int i;
        i = -1;
        ArtistBundle artistbundle = (ArtistBundle) result;
        // A bundle counts only when currentVideo is set and its artist ID equals
        // currentVideo.artistId; a late reply for an artist the user has since left is logged and
        // dropped.
        if (owner.currentVideo != null && artistbundle.artist.id.equals(owner.currentVideo.artistId)) {
            if (owner.currentVideo == null)
                L.warn("attempt to set artist bundle info without a music video");
            else
            {
                ((TextView) owner.bioView.findViewById(R.id.name)).setText(artistbundle.artist.name);
                TextView textview = (TextView) owner.bioView.findViewById(R.id.bio);
                // An empty or null biography shows the fixed no-bio string instead.
                if (TextUtils.isEmpty(artistbundle.artist.biography))
                    textview.setText(R.string.no_bio_available);
                else
                    // Doubles each line break so paragraphs are spaced apart.
                    textview.setText(artistbundle.artist.biography.replaceAll("\r\n", "\r\n\r\n"));
                owner.statusPanel.hide();
                // The adapter is told the current video, then cleared, so the previous artist's
                // tracks do not remain.
                owner.artistTracksAdapter.setCurrentVideo(owner.currentVideo);
                owner.artistTracksAdapter.clear();
                if (artistbundle.artistTape.size() == 0)
                {
                    owner.artistTracksPanel.showMessage(owner.noVideosText, false);
                } else {
                    owner.artistTracksPanel.hide();
                    MusicVideo musicvideo;
                    // addItem runs in the loop's update step, after the body, so getCount() inside
                    // the body equals the index this item is about to get. If the current track is
                    // third, i becomes 2; with several matches the last one wins.
                    for (Iterator iterator = artistbundle.artistTape.iterator(); iterator.hasNext(); owner.artistTracksAdapter.addItem(musicvideo))
                    {
                        musicvideo = (MusicVideo) iterator.next();
                        if (musicvideo.trackId.equals(owner.currentVideo.trackId))
                            i = owner.artistTracksAdapter.getCount();
                    }

                    // Scrolls the current track to 50 pixels below the list's top; i stays -1 when
                    // the track is not in the tape, and then nothing scrolls.
                    if (i >= 0)
                        owner.artistTracksList.setSelectionFromTop(i, 50);
                }
                owner.relatedArtistsAdapter.clear();
                // Related artists are refilled the same way, with a fixed message when the list is
                // empty.
                if (artistbundle.relatedArtists.size() == 0) {
                    owner.relatedArtistsPanel.showMessage(owner.noRelatedArtistsText, false);
                } else {
                    owner.relatedArtistsPanel.hide();
                    Iterator relatedIterator = artistbundle.relatedArtists.iterator();
                    while (relatedIterator.hasNext()) {
                        ArtistBundle.Related related = (ArtistBundle.Related) relatedIterator.next();
                        owner.relatedArtistsAdapter.addItem(related);
                    }
                }
            }
        } else {
            L.warn("got stale result for artist disco, ignoring");
        }
    }
}
