/*
 * Serializes an immutable playlist through a serialization proxy. Java serialization calls
 * writeReplace, which writes a SerializedForm holding the four URIs as strings. On reading,
 * readResolve rebuilds a Playlist by parsing those strings back. The two static helpers carry the
 * null handling both ways, so a null URI round-trips as null.
 */
package com.norderex.flashback4dot0.core.model;

import android.net.Uri;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A playlist entry. It is kept in saved instance state, so it is Serializable; the URIs are
 * written as strings.
 */
public final class Playlist implements Serializable {

    /**
     * A Playlist's own fields are never written, because writeReplace swaps in SerializedForm,
     * whose serialVersionUID governs the stored data.
     */
    private static final long serialVersionUID = 1L;

    public final String title;
    public final String summary;
    /** Username of the playlist's owner. */
    public final String author;
    /** Number of videos in the playlist. */
    public final int size;
    /** The feed of the playlist's videos. */
    public final Uri contentUri;
    public final Uri thumbnailUri;
    public final Uri hqThumbnailUri;
    /** Where the playlist itself is edited or deleted. */
    public final Uri editUri;

    public Playlist(String title, String summary, String author, int size, Uri contentUri,
            Uri thumbnailUri, Uri hqThumbnailUri, Uri editUri) {
        this.title = title;
        this.summary = summary;
        this.author = author;
        this.size = size;
        this.contentUri = contentUri;
        this.thumbnailUri = thumbnailUri;
        this.hqThumbnailUri = hqThumbnailUri;
        this.editUri = editUri;
    }

    /**
     * Called by serialization in place of writing this object, whose Uri fields could not be
     * written.
     */
    private Object writeReplace() throws ObjectStreamException {
        return new SerializedForm(this);
    }

    /**
     * Static and taking a Uri, so it doesn't override Object.toString; it maps null to null.
     */
    private static String toString(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    private static Uri toUri(String uri) {
        return uri == null ? null : Uri.parse(uri);
    }

    /**
     * What is written in place of a Playlist; android.net.Uri is not Serializable.
     */
    private static final class SerializedForm implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String title;
        private final String summary;
        private final String author;
        private final int size;
        private final String contentUri;
        private final String thumbnailUri;
        private final String hqThumbnailUri;
        private final String editUri;

        /**
         * Reads the Playlist's public fields; the four URIs become strings through the outer
         * helpers.
         */
        SerializedForm(Playlist playlist) {
            this.title = playlist.title;
            this.summary = playlist.summary;
            this.author = playlist.author;
            this.size = playlist.size;
            this.contentUri = Playlist.toString(playlist.contentUri);
            this.thumbnailUri = Playlist.toString(playlist.thumbnailUri);
            this.hqThumbnailUri = Playlist.toString(playlist.hqThumbnailUri);
            this.editUri = Playlist.toString(playlist.editUri);
        }

        /**
         * Returns the rebuilt Playlist in place of the proxy, so readers never see a
         * SerializedForm.
         */
        private Object readResolve() throws ObjectStreamException {
            return new Playlist(title, summary, author, size, toUri(contentUri),
                    toUri(thumbnailUri), toUri(hqThumbnailUri), toUri(editUri));
        }
    }
}
