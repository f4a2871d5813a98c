package com.norderex.flashback4dot0.core.player;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.SubtitleTrack;

import java.util.Iterator;
import java.util.List;

/**
 * Handles the track list for a video and loads the matching subtitle, if any.
 */
final class SubtitleTrackLoader implements Callback {
    final boolean showByDefault;
    final String languageCode;
    final SubtitleController controller;

    SubtitleTrackLoader(SubtitleController subtitlecontroller, boolean flag, String s) {
        controller = subtitlecontroller;
        // Receives the video's showSubtitlesAlways flag from loadVideo.
        showByDefault = flag;
        languageCode = s;
    }

    @Override
    public final void onError(Object request, Exception exception) {
        // Only logged, so the controller stays as loadVideo left it.
        L.error("error retrieving subtitle tracks", exception);
    }

    @Override
    public final void onResult(Object request, Object result) {
        SubtitleTrack englishTrack = null;
        // The request object is the video id passed to requestSubtitleTracks.
        String videoId = (String) request;
        List list = (List) result;
        // With the flag set and zero or one track, captions are not offered here.
        if (!showByDefault || list.size() > 1) {
            controller.activate();
        }
        SubtitleTrack subtitletrack = null;
        SubtitleTrack subtitletrack1 = null;
        Iterator iterator = list.iterator();
        do {
            if (!iterator.hasNext()) {
                // no exact match: fall back to the first track (only set when showing always)
                subtitletrack = subtitletrack1;
                break;
            }
            SubtitleTrack subtitletrack2 = (SubtitleTrack) iterator.next();
            if (showByDefault && subtitletrack1 == null) {
                subtitletrack1 = subtitletrack2;
            }
            // An exact language match always wins over the first-track fallback. With tracks [fr,
            // de], wanting es and the flag set, fr loads; without the flag nothing loads.
            if (subtitletrack2.languageCode.equals(languageCode)) {
                String message = (new StringBuilder()).append(languageCode).append(" is available").toString();
                L.debug();
                subtitletrack = subtitletrack2;
                break;
            }
            if (englishTrack == null && "en".equals(subtitletrack2.languageCode)) {
                englishTrack = subtitletrack2;
            }
        } while (
                true);

        if (subtitletrack != null) {
            SubtitleTrack subtitletrack3 = new SubtitleTrack(subtitletrack, videoId);
            controller.subtitleLoader.load(subtitletrack3, controller.callback);
            return;
        } else {
            String message = (new StringBuilder()).append(languageCode).append(" or en not available").toString();
            L.debug();
            return;
        }
    }
}
