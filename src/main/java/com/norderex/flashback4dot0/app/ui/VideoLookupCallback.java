/*
 * Receives the music-video lookup started by ArtistBioPanel.showVideo and, when it yields a video,
 * starts loading that video's artist.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.Optional;
import com.norderex.flashback4dot0.core.model.MusicVideo;

final class VideoLookupCallback
    implements Callback {

    final ArtistBioPanel owner;

    VideoLookupCallback(ArtistBioPanel artistbiopanel) {
        owner = artistbiopanel;
    }

    @Override
    public final void onError(Object request, Exception exception) {
        // A failed lookup is only logged, and the panel keeps its current views.
        L.warn((new StringBuilder("failed to get disco results for ID ")).append((String) request).append(" : ").append(exception).toString());
    }

    @Override
    public final void onResult(Object request, Object result) {
        MusicVideo musicvideo = (MusicVideo) ((Optional) result).get();
        // Nothing happens when the Optional yields null.
        if (musicvideo != null)
        {
            // currentVideo is set first so ArtistDiscoCallback accepts the matching bundle.
            // ensureViews must come before loadArtist, which uses the status holders it creates.
            owner.currentVideo = musicvideo;
            owner.ensureViews();
            owner.loadArtist(musicvideo.artistId);
        }
    }
}
