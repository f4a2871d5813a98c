/*
 * Both overloads deliver their results through the Callback: one loads a video's track list, the
 * other one track's subtitle.
 */
package com.norderex.flashback4dot0.core.gdata;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.SubtitleTrack;

/**
 * Loads a video's subtitle tracks, by its id, and the subtitle of one track.
 */
public interface SubtitleTrackSource {

    void load(String videoId, Callback callback);

    void load(SubtitleTrack track, Callback callback);
}
