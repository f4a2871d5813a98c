/*
 * Handles the list of subtitle tracks for a video: it activates captions in the controller when
 * warranted, looks for the track whose language code equals the requested one, and asks the
 * controller's loader for that track's subtitle, delivering it to the controller's callback.
 * Failures are only logged.
 */
package com.norderex.flashback4dot0.core.player;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.SubtitleTrack;

import java.util.Iterator;
import java.util.List;

final class SubtitleTrackLoader implements Callback {
    final boolean showByDefault;
    final String languageCode;
    final SubtitleController controller;

    SubtitleTrackLoader(SubtitleController controller, boolean showByDefault, String languageCode) {
        this.controller = controller;
        this.showByDefault = showByDefault;
        this.languageCode = languageCode;
    }

    @Override
    public final void onError(Object request, Exception exception) {
        L.error("error retrieving subtitle tracks", exception);
    }

    @Override
    public final void onResult(Object request, Object result) {
        SubtitleTrack englishTrack = null;
        String videoId = (String) request;
        List list = (List) result;
        // Captions are offered unless showByDefault is set and there is at most one track.
        // Example: showByDefault with one track skips activate; with two tracks it activates.
        if (!showByDefault || list.size() > 1) {
            controller.activate();
        }
        SubtitleTrack match = null;
        SubtitleTrack firstTrack = null;
        Iterator iterator = list.iterator();
        do {
            if (!iterator.hasNext()) {
                // no exact match: fall back to the first track (only set when showing always)
                match = firstTrack;
                break;
            }
            SubtitleTrack track = (SubtitleTrack) iterator.next();
            // The first track is kept only when showByDefault is set, so the fallback exists only
            // then; without it, no exact match means nothing loads.
            if (showByDefault && firstTrack == null) {
                firstTrack = track;
            }
            // The first exact match ends the scan, ahead of any later tracks.
            if (track.languageCode.equals(languageCode)) {
                String message = (new StringBuilder()).append(languageCode).append(" is available").toString();
                L.debug();
                match = track;
                break;
            }
            if (englishTrack == null && "en".equals(track.languageCode)) {
                englishTrack = track;
            }
        } while (
                true);

        // The request object is the video id that loadVideo passed in; the loaded subtitle arrives
        // at SubtitleController.onResult.
        if (match != null) {
            controller.subtitleLoader.load(new SubtitleTrack(match, videoId), controller.callback);
            return;
        } else {
            String message = (new StringBuilder()).append(languageCode).append(" or en not available").toString();
            L.debug();
            return;
        }
    }
}
