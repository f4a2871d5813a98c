/*
 * Handles the artist fetch started by ArtistBioPanel.searchArtist. An error goes to the error
 * handler, and an empty tape shows a generic error. Otherwise playback starts from the video ID of
 * the tape's first track, through a navigator built for that ID.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.navigation.NavigatorFactory;
import com.norderex.flashback4dot0.core.model.ArtistBundle;
import com.norderex.flashback4dot0.core.model.MusicVideo;

final class ArtistTapeCallback
    implements Callback {

    final ArtistBioPanel owner;

    ArtistTapeCallback(ArtistBioPanel artistbiopanel) {
        owner = artistbiopanel;
    }

    @Override
    public final void onError(Object request, Exception exception) {
        owner.errorReporter.handleError(exception);
    }

    @Override
    public final void onResult(Object request, Object result) {
        ArtistBundle artistbundle = (ArtistBundle) result;
        if (artistbundle.artistTape.isEmpty()) {
            owner.errorReporter.showError(R.string.error_generic);
        } else {
            // Only the first tape entry is used; the rest of the bundle is ignored here.
            String s = ((MusicVideo) artistbundle.artistTape.get(0)).videoId;
            owner.player.start(NavigatorFactory.createForId(owner.gdataApi, s, null), null);
        }
    }
}
