/*
 * Adapts subtitle list replies for a caller's callback: the request object must be the video id as
 * a String and the result a List of SubtitleTrack, or the casts throw. Instances come only from
 * wrap(), which rejects a null callback.
 */
package com.norderex.flashback4dot0.core.gdata;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.SubtitleTrack;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback wrapper that copies each delivered subtitle track, tagged with the
 * video id of the request, before passing the list on to the wrapped callback.
 */
public final class SubtitleTrackCallback implements Callback {

    private final Callback callback;


    @Override
    public final void onError(Object request, Exception exception) {
        final String videoId = (String) request;
        // Errors pass through unchanged apart from the cast of the id.
        this.callback.onError(videoId, exception);
    }
    @Override
    public final void onResult(Object request, Object result) {
        final String videoId = (String) request;
        @SuppressWarnings("unchecked")
        final List<SubtitleTrack> response = (List<SubtitleTrack>) result;

        // A new list is built, so the wrapped callback never receives the list it was given.
        final List<SubtitleTrack> subtitles = new ArrayList<SubtitleTrack>();
        for (int i = 0, size = response.size(); i < size; i++) {
            subtitles.add(new SubtitleTrack(response.get(i), videoId));
        }
        this.callback.onResult(videoId, subtitles);
    }

    private SubtitleTrackCallback(Callback callback) {
        this.callback = Preconditions.checkNotNull(callback);
    }

    public static final SubtitleTrackCallback wrap(Callback cb) {
        return new SubtitleTrackCallback(cb);
    }
}
