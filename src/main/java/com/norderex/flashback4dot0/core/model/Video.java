/*
 * Immutable video entry assembled by Builder. The builder collects fields through chained setters,
 * and build hands itself to the private constructor, which copies every value and takes
 * unmodifiable copies of the stream and monetization-country sets. Derived queries such as isLive,
 * isMovie, couldHaveBranding and isMonetized read only those stored fields. Identity rests on id
 * alone, so two entries for the same video with different counts or states are still equal.
 */
package com.norderex.flashback4dot0.core.model;

import android.net.Uri;
import android.text.TextUtils;

import com.norderex.flashback4dot0.R;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A video entry. Two videos are equal when their ids are equal, so lists that drop duplicates
 * keep one entry per video.
 */
public final class Video {

    /**
     * Whether a video can be watched, and if not, why. Each state but PLAYABLE has a string that
     * explains it to the user.
     */
    public enum State {
        /**
         * PLAYABLE carries 0 in place of a string id because there is nothing to explain; read
         * explanationId only for the other states.
         */
        PLAYABLE(0),
        PROCESSING(R.string.video_state_processing),
        DELETED(R.string.video_state_deleted),
        REJECTED(R.string.video_state_rejected),
        FAILED(R.string.video_state_failed),
        PRIVATE(R.string.video_state_private),
        COUNTRY_RESTRICTED(R.string.video_state_country_restricted),
        NOT_AVAILABLE_ON_MOBILE(R.string.video_state_not_available_on_mobile);

        public final int explanationId;

        private State(int explanationId) {
            this.explanationId = explanationId;
        }
    }

    /**
     * Who may see a video, as chosen on upload or edit.
     */
    public enum Privacy {
        PUBLIC,
        UNLISTED,
        PRIVATE
    }

    /** Category term of movies. */
    private static final String MOVIES_CATEGORY = "Movies";

    /** Category term of music videos. */
    private static final String MUSIC_CATEGORY = "Music";

    /**
     * The only field that equals and hashCode read; it may be null, and all videos without an id
     * are then equal to one another.
     */
    public final String id;
    public final String title;
    public final String description;
    public final Date uploadedDate;
    /** Length in seconds, 0 when not known. */
    public final int duration;
    /**
     * Counts are stored as set on the builder and are 0 when never set.
     */
    public final int viewCount;
    public final int likesCount;
    public final int dislikesCount;
    /**
     * PLAYABLE unless the builder was given another state; a null passed to Builder.state is kept
     * as null.
     */
    public final State state;

    /** Username of the uploader. */
    public final String owner;
    public final String ownerDisplayName;
    public final Uri ownerUri;

    public final Uri watchUri;
    public final Uri editUri;
    public final Uri commentsUri;
    public final Uri relatedUri;
    public final Uri captionTracksUri;
    /** Set only for live videos. */
    public final Uri liveEventUri;

    /**
     * Four thumbnail sizes, each null when the builder did not set it; nothing here falls back
     * from one to another.
     */
    public final Uri thumbnailUri;
    public final Uri defaultThumbnailUri;
    public final Uri mqThumbnailUri;
    public final Uri hqThumbnailUri;

    /** The streams the video can be played from; never null. */
    public final Set<Stream> streams;

    /**
     * These flags are false when the builder never set them.
     */
    public final boolean is3d;
    public final boolean isHd;
    public final boolean adultContent;
    /** Whether the video carries claimed content, which the stats pings report; no feed says so. */
    public final boolean claimed;
    public final boolean showSubtitlesByDefault;
    public final boolean showSubtitlesAlways;

    /**
     * Compared case-sensitively against the Movies and Music terms, so only an exact match makes
     * isMovie or couldBeMusicVideo true, and null makes both false.
     */
    private final String categoryTerm;
    private final String defaultSubtitleLanguageCode;
    /** Country codes where ads may be shown with the video; never null. */
    private final Set<String> monetizationCountries;

    /**
     * Reads the builder once; later calls on the same builder do not change this video, and the
     * builder can be reused to build another.
     */
    private Video(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.description = builder.description;
        this.uploadedDate = builder.uploadedDate;
        this.duration = builder.duration;
        this.viewCount = builder.viewCount;
        this.likesCount = builder.likesCount;
        this.dislikesCount = builder.dislikesCount;
        this.state = builder.state;
        this.owner = builder.owner;
        this.ownerDisplayName = builder.ownerDisplayName;
        this.ownerUri = builder.ownerUri;
        this.watchUri = builder.watchUri;
        this.editUri = builder.editUri;
        this.commentsUri = builder.commentsUri;
        this.relatedUri = builder.relatedUri;
        this.captionTracksUri = builder.captionTracksUri;
        this.liveEventUri = builder.liveEventUri;
        this.thumbnailUri = builder.thumbnailUri;
        this.defaultThumbnailUri = builder.defaultThumbnailUri;
        this.mqThumbnailUri = builder.mqThumbnailUri;
        this.hqThumbnailUri = builder.hqThumbnailUri;
        // Copies the set before wrapping it, so adding streams to the builder afterwards cannot
        // change this video's streams.
        this.streams = Collections.unmodifiableSet(new HashSet<Stream>(builder.streams));
        this.is3d = builder.is3d;
        this.isHd = builder.isHd;
        this.adultContent = builder.adultContent;
        this.claimed = false;
        this.showSubtitlesByDefault = builder.showSubtitlesByDefault;
        this.showSubtitlesAlways = builder.showSubtitlesAlways;
        this.categoryTerm = builder.categoryTerm;
        this.defaultSubtitleLanguageCode = builder.defaultSubtitleLanguageCode;
        // Same copy-then-wrap as streams, so the set that isMonetized reads is fixed at build
        // time.
        this.monetizationCountries =
                Collections.unmodifiableSet(new HashSet<String>(builder.monetizationCountries));
    }

    /**
     * A live video is one that belongs to a live event.
     */
    public boolean isLive() {
        // A non-null live event link alone makes a video live; no other field is consulted.
        return liveEventUri != null;
    }

    public boolean isMovie() {
        // Calls equals on the constant, so a null category term gives false instead of throwing.
        return MOVIES_CATEGORY.equals(categoryTerm);
    }

    /**
     * Only videos in the music category can be music videos.
     */
    public boolean couldBeMusicVideo() {
        return MUSIC_CATEGORY.equals(categoryTerm);
    }

    /**
     * Branding belongs to the uploader's channel, so a video without an owner has none. Movies
     * are not shown with channel branding.
     */
    public boolean couldHaveBranding() {
        // An empty or null owner gives false at once, and a movie gives false even with an owner,
        // so only non-movie videos with an owner qualify.
        return !TextUtils.isEmpty(owner) && !isMovie();
    }

    /**
     * Whether ads may be shown with this video in the given country. A null country gives false.
     */
    public boolean isMonetized(String countryCode) {
        // The null check runs first so a null country never reaches contains; a null added through
        // addMonetizationCountry therefore never matches.
        return countryCode != null && monetizationCountries.contains(countryCode);
    }

    /**
     * The language the uploader set for the captions, or null.
     */
    public String getDefaultSubtitleLanguageCode() {
        return defaultSubtitleLanguageCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Video)) {
            return false;
        }
        Video other = (Video) o;
        // Only ids are compared; title, counts and state are ignored, so a refreshed entry counts
        // as the same video as an older one.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to stay consistent with equals; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Mutable and not synchronized. Every setter returns the builder for chaining and stores its
     * argument without checks.
     */
    public static final class Builder {
        private String id;
        private String title;
        private String description;
        private Date uploadedDate;
        private int duration;
        private int viewCount;
        private int likesCount;
        private int dislikesCount;
        /**
         * The only default that is not zero, false or null: a video counts as playable unless told
         * otherwise.
         */
        private State state = State.PLAYABLE;
        private String owner;
        private String ownerDisplayName;
        private Uri ownerUri;
        private Uri watchUri;
        private Uri editUri;
        private Uri commentsUri;
        private Uri relatedUri;
        private Uri captionTracksUri;
        private Uri liveEventUri;
        private Uri thumbnailUri;
        private Uri defaultThumbnailUri;
        private Uri mqThumbnailUri;
        private Uri hqThumbnailUri;
        /**
         * Final, so build's copy and later addStream calls always work on the same set; HashSet
         * drops a stream equal to one already added.
         */
        private final Set<Stream> streams = new HashSet<Stream>();
        private boolean is3d;
        private boolean isHd;
        private boolean adultContent;
        private boolean showSubtitlesByDefault;
        private boolean showSubtitlesAlways;
        private String categoryTerm;
        private String defaultSubtitleLanguageCode;
        /**
         * Gathers countries one at a time through addMonetizationCountry; a repeated code is
         * stored once.
         */
        private final Set<String> monetizationCountries = new HashSet<String>();

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder uploadedDate(Date uploadedDate) {
            this.uploadedDate = uploadedDate;
            return this;
        }

        /**
         * Takes seconds; 0 keeps the not-known meaning documented on the Video field.
         */
        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder viewCount(int viewCount) {
            this.viewCount = viewCount;
            return this;
        }

        public Builder likesCount(int likesCount) {
            this.likesCount = likesCount;
            return this;
        }

        public Builder dislikesCount(int dislikesCount) {
            this.dislikesCount = dislikesCount;
            return this;
        }

        /**
         * Null is accepted and overrides the PLAYABLE default.
         */
        public Builder state(State state) {
            this.state = state;
            return this;
        }

        public Builder owner(String owner) {
            this.owner = owner;
            return this;
        }

        public Builder ownerDisplayName(String ownerDisplayName) {
            this.ownerDisplayName = ownerDisplayName;
            return this;
        }

        public Builder ownerUri(Uri ownerUri) {
            this.ownerUri = ownerUri;
            return this;
        }

        public Builder watchUri(Uri watchUri) {
            this.watchUri = watchUri;
            return this;
        }

        public Builder editUri(Uri editUri) {
            this.editUri = editUri;
            return this;
        }

        public Builder commentsUri(Uri commentsUri) {
            this.commentsUri = commentsUri;
            return this;
        }

        public Builder relatedUri(Uri relatedUri) {
            this.relatedUri = relatedUri;
            return this;
        }

        public Builder captionTracksUri(Uri captionTracksUri) {
            this.captionTracksUri = captionTracksUri;
            return this;
        }

        /**
         * Setting any link here makes the built video report isLive true.
         */
        public Builder liveEventUri(Uri liveEventUri) {
            this.liveEventUri = liveEventUri;
            return this;
        }

        public Builder thumbnailUri(Uri thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
            return this;
        }

        public Builder defaultThumbnailUri(Uri defaultThumbnailUri) {
            this.defaultThumbnailUri = defaultThumbnailUri;
            return this;
        }

        public Builder mqThumbnailUri(Uri mqThumbnailUri) {
            this.mqThumbnailUri = mqThumbnailUri;
            return this;
        }

        public Builder hqThumbnailUri(Uri hqThumbnailUri) {
            this.hqThumbnailUri = hqThumbnailUri;
            return this;
        }

        /**
         * Adds rather than replaces, so call once per stream; there is no way to remove one.
         */
        public Builder addStream(Stream stream) {
            this.streams.add(stream);
            return this;
        }

        public Builder is3d(boolean is3d) {
            this.is3d = is3d;
            return this;
        }

        public Builder isHd(boolean isHd) {
            this.isHd = isHd;
            return this;
        }

        public Builder adultContent(boolean adultContent) {
            this.adultContent = adultContent;
            return this;
        }

        public Builder showSubtitlesByDefault(boolean showSubtitlesByDefault) {
            this.showSubtitlesByDefault = showSubtitlesByDefault;
            return this;
        }

        public Builder showSubtitlesAlways(boolean showSubtitlesAlways) {
            this.showSubtitlesAlways = showSubtitlesAlways;
            return this;
        }

        /**
         * Give the exact term, with matching case, for isMovie and couldBeMusicVideo to recognise
         * it.
         */
        public Builder categoryTerm(String categoryTerm) {
            this.categoryTerm = categoryTerm;
            return this;
        }

        public Builder defaultSubtitleLanguageCode(String defaultSubtitleLanguageCode) {
            this.defaultSubtitleLanguageCode = defaultSubtitleLanguageCode;
            return this;
        }

        /**
         * Accumulates codes; isMonetized matches them exactly as they were added.
         */
        public Builder addMonetizationCountry(String countryCode) {
            this.monetizationCountries.add(countryCode);
            return this;
        }

        /**
         * May be called more than once; each call makes an independent video from the builder's
         * current values.
         */
        public Video build() {
            return new Video(this);
        }
    }
}
