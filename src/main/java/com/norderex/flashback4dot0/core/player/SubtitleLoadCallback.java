/*
 * Handles the result of fetching subtitle tracks. Failures and empty lists show a short
 * no-subtitles toast. Otherwise the tracks are offered in the controller overlay's picker. Unless
 * the video forces subtitles on, a turn-off entry with empty strings comes first, so the user can
 * disable them.
 */
package com.norderex.flashback4dot0.core.player;

import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.SubtitleTrack;
import com.norderex.flashback4dot0.core.utils.Util;

import java.util.ArrayList;
import java.util.List;

final class SubtitleLoadCallback implements Callback {
	
	final Director director;
	
	SubtitleLoadCallback(Director director) {
		this.director = director;
	}
	
	@Override
        public final void onError(Object request, Exception exception) {
            L.error("error retrieving subtitle tracks", exception);
            Util.showToast(director.context, R.string.no_subtitles, Toast.LENGTH_SHORT);
        }

	@Override
	public final void onResult(Object request, Object result) {
		// The result must be a List of SubtitleTrack; this cast is unchecked.
		List<SubtitleTrack> tracks = (List<SubtitleTrack>) result;
            if (tracks.size() == 0) {
                Util.showToast(director.context, R.string.no_subtitles,
                        Toast.LENGTH_SHORT);
            } else {
                // A new list is built, so the fetched list is left as it was.
                List<SubtitleTrack> allTracks = new ArrayList<SubtitleTrack>();
                if (!director.video.showSubtitlesAlways) {
                    // Example: with two fetched tracks and showSubtitlesAlways false, the picker
                    // gets three entries, the turn-off entry first.
                    allTracks.add(new SubtitleTrack("",
                            director.context.getString(R.string.turn_off_subtitles), ""));
                }
                allTracks.addAll(tracks);
                director.controllerOverlay.showSubtitleTracks(allTracks);
            }
        }

}
