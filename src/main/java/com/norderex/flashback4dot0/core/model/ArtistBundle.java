/*
 * Groups one artist's data as immutable values. The nested Artist and Related hold plain final
 * fields stored unchecked, and the bundle copies its three lists when it is built.
 */
package com.norderex.flashback4dot0.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What is known about one artist: the artist, the artist's own tracks, a mix of tracks by
 * similar artists, and the related artists.
 */
public final class ArtistBundle {

    /**
     * Stores its three values as given; only biography is documented as possibly empty or null.
     */
    public static final class Artist {
        public final String id;
        public final String name;
        /** Empty or null when there is none. */
        public final String biography;

        public Artist(String id, String name, String biography) {
            this.id = id;
            this.name = name;
            this.biography = biography;
        }
    }

    /**
     * An artist related to the bundle's artist: the artist's name and the id of one of the
     * artist's music videos, which a tap plays.
     */
    public static final class Related {
        public final String id;
        public final String name;

        public Related(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public final Artist artist;
    public final List<MusicVideo> artistTape;
    public final List<MusicVideo> mixTape;
    public final List<Related> relatedArtists;

    /**
     * Each list is copied and then wrapped as unmodifiable, so the bundle doesn't change when the
     * caller's lists do. A null list throws NullPointerException from the ArrayList copy; a null
     * artist is stored as it is.
     */
    public ArtistBundle(Artist artist, List<MusicVideo> artistTape, List<MusicVideo> mixTape,
            List<Related> relatedArtists) {
        this.artist = artist;
        this.artistTape = Collections.unmodifiableList(new ArrayList<MusicVideo>(artistTape));
        this.mixTape = Collections.unmodifiableList(new ArrayList<MusicVideo>(mixTape));
        this.relatedArtists = Collections.unmodifiableList(new ArrayList<Related>(relatedArtists));
    }
}
