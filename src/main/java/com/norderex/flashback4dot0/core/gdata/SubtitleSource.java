package com.norderex.flashback4dot0.core.gdata;

import com.norderex.flashback4dot0.core.async.Callback;

/**
 * Asynchronous subtitle lookup. Results go to the callback passed to loadSubtitles().
 */
public interface SubtitleSource {
    /**
     * Enables or disables this source.
     */
    void setEnabled(boolean enable);

    /**
     * Retrieve the list of subtitle tracks that are available for given video.
     *
     * @param callback to deliver result to
     */
    void loadSubtitles(String videoId, Callback callback);

    /**
     * Cancel pending requests.
     */
    void cancel();
}
