/*
 * Immutable value for one caption track, usable as a map or cache key because equals and hashCode
 * both cover all four fields. A track read without a video is tied to one through the copying
 * constructor. That copy is a different key from the original, since videoId takes part in
 * equality.
 */
package com.norderex.flashback4dot0.core.model;

import android.text.TextUtils;

/**
 * One caption track of a video. A track with an empty language code stands for turning the
 * captions off. Tracks are cache keys for loading their subtitles, so equal tracks (same
 * language, name and video) are interchangeable.
 */
public final class SubtitleTrack {

    public final String languageCode;
    /** The language's name as shown to the user. */
    public final String languageName;
    /** The track's own name, often empty. */
    public final String trackName;
    /** The video the track belongs to, or null when not yet known. */
    public final String videoId;

    public SubtitleTrack(String languageCode, String languageName, String trackName) {
        this(languageCode, languageName, trackName, null);
    }

    /**
     * A copy of the track for the given video.
     */
    public SubtitleTrack(SubtitleTrack track, String videoId) {
        // Only videoId changes; the three descriptive fields are carried over from the given
        // track, which must not be null.
        this(track.languageCode, track.languageName, track.trackName, videoId);
    }

    private SubtitleTrack(String languageCode, String languageName, String trackName,
            String videoId) {
        this.languageCode = languageCode;
        this.languageName = languageName;
        this.trackName = trackName;
        this.videoId = videoId;
    }

    /**
     * The text the track choice list shows: the language name, followed by the track name when
     * there is one.
     */
    @Override
    public String toString() {
        // With languageName English and trackName CC this gives English - CC; a null or empty
        // track name gives the language name alone.
        return TextUtils.isEmpty(trackName) ? languageName : languageName + " - " + trackName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubtitleTrack)) {
            return false;
        }
        SubtitleTrack other = (SubtitleTrack) o;
        // Null fields compare equal only to null, through equal below.
        return equal(languageCode, other.languageCode)
                && equal(languageName, other.languageName)
                && equal(trackName, other.trackName)
                && equal(videoId, other.videoId);
    }

    @Override
    public int hashCode() {
        // Folds the same four fields as equals with the usual multiply-by-31 scheme, counting null
        // as 0, so equal tracks hash alike.
        int result = languageCode == null ? 0 : languageCode.hashCode();
        result = 31 * result + (languageName == null ? 0 : languageName.hashCode());
        result = 31 * result + (trackName == null ? 0 : trackName.hashCode());
        result = 31 * result + (videoId == null ? 0 : videoId.hashCode());
        return result;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
