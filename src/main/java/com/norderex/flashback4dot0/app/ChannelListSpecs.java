/*
 * One shared ListSpec constant per list of the app, each made from its own distinct name string.
 * Holding them as static finals gives every caller the same instance for a list, and the private
 * constructor keeps the class from being instantiated.
 */
package com.norderex.flashback4dot0.app;

import com.norderex.flashback4dot0.core.gdata.ListSpec;

/**
 * The lists of the app that a video can be picked from.
 */
public final class ChannelListSpecs {

    public static final ListSpec ARTIST_TRACKS = new ListSpec("artist_tracks");
    public static final ListSpec CHANNEL_ACTIVITY = new ListSpec("channel_activity");
    public static final ListSpec CHANNEL_FAVORITES = new ListSpec("channel_favorites");
    public static final ListSpec CHANNEL_UPLOADS = new ListSpec("channel_uploads");
    public static final ListSpec FAVORITES = new ListSpec("favorites");
    public static final ListSpec HOME_FEED = new ListSpec("home_feed");
    public static final ListSpec INTERCEPTED_URL = new ListSpec("intercepted_url");
    /**
     * LIST_SPEC and PLAYLIST_SPEC are named "list" and "playlist"; the _SPEC suffix is only part
     * of the field name.
     */
    public static final ListSpec LIST_SPEC = new ListSpec("list");
    public static final ListSpec MEDIA_SEARCH = new ListSpec("media_search");
    public static final ListSpec PLAYLIST_SPEC = new ListSpec("playlist");
    public static final ListSpec PLAY_FROM_SEARCH = new ListSpec("play_from_search");
    public static final ListSpec RELATED = new ListSpec("related");
    public static final ListSpec REMOTE_QUEUE = new ListSpec("remote_queue");
    public static final ListSpec SCREEN_PAIRING = new ListSpec("screen_pairing");
    public static final ListSpec SEARCH_RESULTS = new ListSpec("search_results");
    public static final ListSpec UPLOADS = new ListSpec("uploads");
    public static final ListSpec WATCH_HISTORY = new ListSpec("watch_history");
    public static final ListSpec WATCH_LATER = new ListSpec("watch_later");
    public static final ListSpec WATCH_LINK = new ListSpec("watch_link");

    private ChannelListSpecs() {
    }
}
