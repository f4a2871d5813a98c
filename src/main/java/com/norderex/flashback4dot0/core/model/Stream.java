/*
 * Immutable stream value whose equality covers uri, quality, mime type, size and the 3D flag. The
 * public constructor fills only uri and quality, and the Builder sets the rest. buildUpon copies a
 * stream into a builder so a changed copy can be made. The private constructor is the single place
 * that checks for nulls and derives isOffline, so every stream, however it was made, has a
 * non-null uri and quality.
 */
package com.norderex.flashback4dot0.core.model;

import android.net.Uri;

/**
 * One playable encoding of a video. Streams are kept in sets, so equal streams (same URI,
 * quality, mime type, size and 3D flag) count once.
 */
public final class Stream {

    /**
     * Resolution class of a stream, from lowest to highest. UNKNOWN is used where the quality
     * cannot be told, such as ads and cached files.
     */
    public enum Quality {
        /**
         * Declared lowest to highest, so ordinal and compareTo follow quality; only the two HD_
         * values set isHD.
         */
        UNKNOWN(false),
        LOW(false),
        MEDIUM(false),
        HIGH(false),
        HD_720(true),
        HD_1080(true);

        public final boolean isHD;

        private Quality(boolean isHD) {
            this.isHD = isHD;
        }
    }

    public final Uri uri;
    public final Quality quality;
    public final String mimeType;
    /** Size of the whole stream in bytes, 0 when not known. */
    public final long sizeInBytes;
    public final boolean is3D;
    /** True for a stream read from a local file rather than the network. */
    public final boolean isOffline;

    public Stream(Uri uri, Quality quality) {
        this(uri, quality, null, 0L, false);
    }

    private Stream(Uri uri, Quality quality, String mimeType, long sizeInBytes, boolean is3D) {
        if (uri == null) {
            throw new NullPointerException("uri cannot be null");
        }
        if (quality == null) {
            throw new NullPointerException("quality cannot be null");
        }
        this.uri = uri;
        this.quality = quality;
        this.mimeType = mimeType;
        this.sizeInBytes = sizeInBytes;
        this.is3D = is3D;
        this.isOffline = "file".equals(uri.getScheme());
    }

    public boolean isHD() {
        return quality.isHD;
    }

    /**
     * A builder holding this stream's values, to make a changed copy.
     */
    public Builder buildUpon() {
        // isOffline has no setter; build derives it again from the copied uri.
        return new Builder()
                .uri(uri)
                .quality(quality)
                .mimeType(mimeType)
                .sizeInBytes(sizeInBytes)
                .is3D(is3D);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Stream)) {
            return false;
        }
        Stream other = (Stream) o;
        // The constructor guarantees uri and quality are not null, so only mimeType needs a null
        // check.
        return uri.equals(other.uri)
                && quality == other.quality
                && (mimeType == null ? other.mimeType == null : mimeType.equals(other.mimeType))
                && sizeInBytes == other.sizeInBytes
                && is3D == other.is3D;
    }

    @Override
    public int hashCode() {
        int result = uri.hashCode();
        result = 31 * result + quality.hashCode();
        result = 31 * result + (mimeType == null ? 0 : mimeType.hashCode());
        // Folds the 64-bit size into an int by XORing its high and low halves, the same hash Long
        // uses.
        result = 31 * result + (int) (sizeInBytes ^ (sizeInBytes >>> 32));
        result = 31 * result + (is3D ? 1 : 0);
        return result;
    }

    /**
     * Quality defaults to UNKNOWN; a URI must be given.
     */
    public static final class Builder {
        private Uri uri;
        /**
         * A builder that never sets a URI fails at build with NullPointerException from the
         * constructor; an explicitly set null quality fails the same way.
         */
        private Quality quality = Quality.UNKNOWN;
        private String mimeType;
        private long sizeInBytes;
        private boolean is3D;

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder quality(Quality quality) {
            this.quality = quality;
            return this;
        }

        public Builder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder sizeInBytes(long sizeInBytes) {
            this.sizeInBytes = sizeInBytes;
            return this;
        }

        public Builder is3D(boolean is3D) {
            this.is3D = is3D;
            return this;
        }

        public Stream build() {
            return new Stream(uri, quality, mimeType, sizeInBytes, is3D);
        }
    }
}
