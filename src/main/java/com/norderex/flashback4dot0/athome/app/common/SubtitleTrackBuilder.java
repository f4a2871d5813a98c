/*
 * Mutable builder for AtHomeSubtitleTrack with chained setters. SubtitleTrackRpcCreator uses it
 * when decoding, and callers can use it to build a track for setSubtitleTrack.
 */
package com.norderex.flashback4dot0.athome.app.common;

public final class SubtitleTrackBuilder {
    private String videoId;
    private String languageCode;
    private String trackName;

    /**
     * Unset fields stay null, and each call makes a new track from the current values.
     */
    public final AtHomeSubtitleTrack build() {
        return new AtHomeSubtitleTrack(this.videoId, this.languageCode, this.trackName);
    }

    public final SubtitleTrackBuilder setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public final SubtitleTrackBuilder setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public final SubtitleTrackBuilder setTrackName(String trackName) {
        this.trackName = trackName;
        return this;
    }
}
