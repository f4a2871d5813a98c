/*
 * Formats user activity into single log lines under one tag. Every public track method funnels
 * into record with a kind word, a name, an optional label and an optional number, so all entries
 * share one shape. The class keeps no state and needs no call order.
 */
package com.norderex.flashback4dot0.core;

import android.util.Log;

import com.norderex.flashback4dot0.core.model.Stream;

/**
 * Records what the user does (screens, events, actions, settings and clicks in lists) to the log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    /**
     * The list a clicked video was in.
     */
    public enum VideoCategory {
        ArtistTracks, Browse, ChannelActivity, ChannelFavorites, ChannelUploads, Favorites, HomeFeed,
        Playlist, RelatedArtist, RelatedVideos, SearchResults, Uploads, WatchHistory, WatchLater
    }

    /**
     * A null label and a negative value both mean absent, and each is left out together with its
     * leading space. Example: trackEvent("play", "HD", 30) logs "event play HD 30".
     * trackItemClick(HomeFeed, 0) logs "click HomeFeed 0", because only values below zero are
     * dropped.
     */
    private void record(String kind, String name, String label, int value) {
        Log.i(TAG, kind + " " + name + (label == null ? "" : " " + label) + (value < 0 ? "" : " " + value));
    }

    public void trackPage(String page) {
        record("page", page, null, -1);
    }

    public void trackEvent(String event) {
        record("event", event, null, -1);
    }

    public void trackEvent(String event, String label) {
        record("event", event, label, -1);
    }

    public void trackEvent(String event, String label, int value) {
        record("event", event, label, value);
    }

    /**
     * The quality becomes the label through its toString, with " embedded" added when the player
     * is embedded.
     */
    public void trackEvent(String event, Stream.Quality quality, boolean embedded) {
        record("event", event, quality + (embedded ? " embedded" : ""), -1);
    }

    public void trackEvent(String event, Stream.Quality quality, boolean embedded, int seconds) {
        record("event", event, quality + (embedded ? " embedded" : ""), seconds);
    }

    public void trackAction(String action) {
        record("action", action, null, -1);
    }

    public void trackSetting(String setting, String value) {
        record("setting", setting, value, -1);
    }

    public void trackItemClick(VideoCategory category, int position) {
        record("click", category.name(), null, position);
    }
}
