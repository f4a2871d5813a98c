/*
 * Holds one ad's playback data as an immutable value made through its Builder. The builder starts
 * every tracking list empty, and each list setter replaces a list whole. build passes the builder
 * to the private constructor, which copies each list into an unmodifiable snapshot. Later changes
 * to a list given to the builder therefore never reach a built AdInfo, and callers can't add pings
 * to or remove them from the public lists. The scalar fields are stored as they are, so adVideo,
 * videoUri and the two URLs stay null when never set.
 */
package com.norderex.flashback4dot0.core.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ad to play before a video, with the tracking URIs to ping as it plays. The ping lists are
 * never null; a list with nothing to ping is empty.
 */
public final class AdInfo {

    /** Id of the ad's video, or null when the ad has no video. */
    public final String adVideo;
    /** The ad's stream, or null when the ad has no video. */
    public final Uri videoUri;
    /** The advertiser's page a click on the ad opens, or null. */
    public final String clickUrl;
    /** The page about the ad, or null. */
    public final String infoUrl;
    /**
     * Private behind isSkippable, unlike the other fields; false unless the builder's skippable
     * setter was given true.
     */
    private final boolean skippable;
    /** Pinged when the ad, or ad info without an ad video, is shown. */
    public final List<Uri> impressionUris;
    /** Pinged when the ad starts playing. */
    public final List<Uri> startUris;
    /** Pinged at a quarter of the ad. */
    public final List<Uri> firstQuartileUris;
    /** Pinged at half of the ad. */
    public final List<Uri> midpointUris;
    /** Pinged at three quarters of the ad. */
    public final List<Uri> thirdQuartileUris;
    /** Pinged when the ad has played to the end. */
    public final List<Uri> completeUris;
    /** Pinged after thirty seconds of the ad. */
    public final List<Uri> thirtySecondsUris;
    /** Pinged when the ad's playback pauses. */
    public final List<Uri> pauseUris;
    /** Pinged when the ad starts again after its first start. */
    public final List<Uri> resumeUris;
    /** Pinged when the ad is stopped or fails before its end. */
    public final List<Uri> closeUris;
    /** Pinged when the ad's video has loaded. */
    public final List<Uri> videoLoadedUris;
    /** Pinged when the ad's video is paused. */
    public final List<Uri> videoPausedUris;
    /** Pinged when the ad's video resumes. */
    public final List<Uri> videoResumedUris;
    /** Pinged when the ad's video is seeked. */
    public final List<Uri> videoSeekedUris;

    /**
     * Runs only from Builder.build. Every list goes through copy, which keeps the non-null,
     * unmodifiable rule the class comment states, provided no list setter was given null.
     */
    private AdInfo(Builder builder) {
        this.adVideo = builder.adVideo;
        this.videoUri = builder.videoUri;
        this.clickUrl = builder.clickUrl;
        this.infoUrl = builder.infoUrl;
        this.skippable = builder.skippable;
        this.impressionUris = copy(builder.impressionUris);
        this.startUris = copy(builder.startUris);
        this.firstQuartileUris = copy(builder.firstQuartileUris);
        this.midpointUris = copy(builder.midpointUris);
        this.thirdQuartileUris = copy(builder.thirdQuartileUris);
        this.completeUris = copy(builder.completeUris);
        this.thirtySecondsUris = copy(builder.thirtySecondsUris);
        this.pauseUris = copy(builder.pauseUris);
        this.resumeUris = copy(builder.resumeUris);
        this.closeUris = copy(builder.closeUris);
        this.videoLoadedUris = copy(builder.videoLoadedUris);
        this.videoPausedUris = copy(builder.videoPausedUris);
        this.videoResumedUris = copy(builder.videoResumedUris);
        this.videoSeekedUris = copy(builder.videoSeekedUris);
    }

    /**
     * Snapshots a list: the new ArrayList takes the elements as they are now, and unmodifiableList
     * blocks writes. For example, a builder list of two start URIs that the caller later grows to
     * three still leaves startUris with two. A null list throws NullPointerException here, so
     * build fails.
     */
    private static List<Uri> copy(List<Uri> uris) {
        return Collections.unmodifiableList(new ArrayList<Uri>(uris));
    }

    /**
     * Whether the user may skip the ad.
     */
    public boolean isSkippable() {
        return skippable;
    }

    /**
     * Fluent builder: each setter stores its value and returns this, so calls chain, and a setter
     * called twice keeps the last value. One builder can build several AdInfo objects, each
     * copying the lists as they stand at that build.
     */
    public static final class Builder {
        private String adVideo;
        private Uri videoUri;
        private String clickUrl;
        private String infoUrl;
        private boolean skippable;
        /**
         * Every list defaults to the shared empty list, so a list that is never set gives an empty
         * field, not a null one.
         */
        private List<Uri> impressionUris = Collections.emptyList();
        private List<Uri> startUris = Collections.emptyList();
        private List<Uri> firstQuartileUris = Collections.emptyList();
        private List<Uri> midpointUris = Collections.emptyList();
        private List<Uri> thirdQuartileUris = Collections.emptyList();
        private List<Uri> completeUris = Collections.emptyList();
        private List<Uri> thirtySecondsUris = Collections.emptyList();
        private List<Uri> pauseUris = Collections.emptyList();
        private List<Uri> resumeUris = Collections.emptyList();
        private List<Uri> closeUris = Collections.emptyList();
        private List<Uri> videoLoadedUris = Collections.emptyList();
        private List<Uri> videoPausedUris = Collections.emptyList();
        private List<Uri> videoResumedUris = Collections.emptyList();
        private List<Uri> videoSeekedUris = Collections.emptyList();

        public Builder adVideo(String adVideo) {
            this.adVideo = adVideo;
            return this;
        }

        public Builder videoUri(Uri videoUri) {
            this.videoUri = videoUri;
            return this;
        }

        public Builder clickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public Builder infoUrl(String infoUrl) {
            this.infoUrl = infoUrl;
            return this;
        }

        public Builder skippable(boolean skippable) {
            this.skippable = skippable;
            return this;
        }

        /**
         * Stores the caller's list itself; the copy happens in build, so changes made to the list
         * before build show up in the result, and changes made after it do not.
         */
        public Builder impressionUris(List<Uri> impressionUris) {
            this.impressionUris = impressionUris;
            return this;
        }

        public Builder startUris(List<Uri> startUris) {
            this.startUris = startUris;
            return this;
        }

        public Builder firstQuartileUris(List<Uri> firstQuartileUris) {
            this.firstQuartileUris = firstQuartileUris;
            return this;
        }

        public Builder midpointUris(List<Uri> midpointUris) {
            this.midpointUris = midpointUris;
            return this;
        }

        public Builder thirdQuartileUris(List<Uri> thirdQuartileUris) {
            this.thirdQuartileUris = thirdQuartileUris;
            return this;
        }

        public Builder completeUris(List<Uri> completeUris) {
            this.completeUris = completeUris;
            return this;
        }

        public Builder thirtySecondsUris(List<Uri> thirtySecondsUris) {
            this.thirtySecondsUris = thirtySecondsUris;
            return this;
        }

        public Builder pauseUris(List<Uri> pauseUris) {
            this.pauseUris = pauseUris;
            return this;
        }

        public Builder resumeUris(List<Uri> resumeUris) {
            this.resumeUris = resumeUris;
            return this;
        }

        public Builder closeUris(List<Uri> closeUris) {
            this.closeUris = closeUris;
            return this;
        }

        public Builder videoLoadedUris(List<Uri> videoLoadedUris) {
            this.videoLoadedUris = videoLoadedUris;
            return this;
        }

        public Builder videoPausedUris(List<Uri> videoPausedUris) {
            this.videoPausedUris = videoPausedUris;
            return this;
        }

        public Builder videoResumedUris(List<Uri> videoResumedUris) {
            this.videoResumedUris = videoResumedUris;
            return this;
        }

        public Builder videoSeekedUris(List<Uri> videoSeekedUris) {
            this.videoSeekedUris = videoSeekedUris;
            return this;
        }

        /**
         * Each call makes a new AdInfo from the builder's current values; the builder stays usable
         * afterwards.
         */
        public AdInfo build() {
            return new AdInfo(this);
        }
    }
}
