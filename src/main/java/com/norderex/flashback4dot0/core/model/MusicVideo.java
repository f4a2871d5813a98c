/*
 * Plain immutable holder of three ids and a title, stored as given with no checks, so any of them
 * may be null.
 */
package com.norderex.flashback4dot0.core.model;

/**
 * A video known as a recording of a track by an artist.
 */
public final class MusicVideo {

    public final String videoId;
    public final String artistId;
    public final String trackId;
    public final String title;

    public MusicVideo(String videoId, String artistId, String trackId, String title) {
        this.videoId = videoId;
        this.artistId = artistId;
        this.trackId = trackId;
        this.title = title;
    }
}
