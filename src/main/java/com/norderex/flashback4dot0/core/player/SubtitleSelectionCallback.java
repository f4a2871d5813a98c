/*
 * Callback through which a chosen subtitle track is handed on, including the choice to turn
 * subtitles off.
 */
package com.norderex.flashback4dot0.core.player;

import com.norderex.flashback4dot0.core.model.SubtitleTrack;

/**
 * Receives the subtitle track the user picked; a track with an empty language code turns
 * subtitles off.
 */
public interface SubtitleSelectionCallback {
    void onSubtitleTrackSelected(SubtitleTrack subtitleTrack);
}
