/*
 * Builds GDataRequest objects by appending path segments and query parameters to a base URI. Feeds
 * about the signed-in user use the literal segment default and carry the user's credentials, while
 * feeds of a named user are anonymous. The enums carry the path pieces, query values and string
 * resource ids that screens show.
 */
package com.norderex.flashback4dot0.core.async;

import android.net.Uri;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.UserAuth;

/**
 * Builds the requests for the video data server's feeds, under its base URI.
 */
public final class GDataRequestFactory {

    /**
     * Each path is the feed's last segment, and standardFeedRequest may add a category suffix to
     * it.
     */
    public enum StandardFeed {
        TOP_RATED("top_rated"), TOP_FAVORITES("top_favorites"), MOST_VIEWED("most_viewed"),
        MOST_DISCUSSED("most_discussed");

        final String path;

        private StandardFeed(String path) {
            this.path = path;
        }
    }

    /**
     * param goes into the time query parameter, and stringId is the label shown for the choice.
     */
    public enum TimeFilter {
        TODAY("today", R.string.time_today), THIS_WEEK("this_week", R.string.time_this_week),
        THIS_MONTH("this_month", R.string.time_this_month), ALL_TIME("all_time", R.string.time_all_time);

        final String param;

        public final int stringId;

        private TimeFilter(String param, int stringId) {
            this.param = param;
            this.stringId = stringId;
        }
    }

    /**
     * The statistics a list can be filtered by, each with its label. No list offers one yet.
     */
    public enum StatisticFilter {
        /**
         * The lone semicolon declares no constants, so values() is empty.
         */
        ;

        public final int stringId;

        private StatisticFilter(int stringId) {
            this.stringId = stringId;
        }
    }

    public enum LiveFeed {
        FEATURED("featured"), LIVE_NOW("live_now"), UPCOMING("upcoming"),
        RECENTLY_BROADCASTED("recently_broadcasted");

        final String path;

        private LiveFeed(String path) {
            this.path = path;
        }
    }

    /**
     * Why a video is flagged; the name is sent, the string is what the user picks.
     */
    public enum ComplaintReason {
        SEXUAL_CONTENT(R.string.flag_sexual_content), VIOLENT_CONTENT(R.string.flag_violent_content),
        HATEFUL_CONTENT(R.string.flag_hateful_content), HARMFUL_ACTS(R.string.flag_harmful_acts),
        SPAM(R.string.flag_spam);

        public final int stringId;

        private ComplaintReason(int stringId) {
            this.stringId = stringId;
        }
    }

    /**
     * Static, yet set by every constructor. The factory built most recently decides what
     * getDefaultHomeFeedRequest returns, so that call must come after a factory has been
     * constructed.
     */
    private static Uri defaultHomeFeed;

    private final Uri baseUri;

    public GDataRequestFactory(Uri baseUri) {
        this.baseUri = baseUri;
        defaultHomeFeed = feed("standardfeeds", "most_popular");
    }

    /**
     * appendPath encodes each segment. Example: feed("users", "default", "uploads") gives
     * <base>/users/default/uploads.
     */
    private Uri feed(String... segments) {
        Uri.Builder builder = baseUri.buildUpon();
        for (String segment : segments) {
            builder.appendPath(segment);
        }
        return builder.build();
    }

    /**
     * The URI names no account; only the attached credentials tell whose feed it is.
     */
    private GDataRequest userFeed(UserAuth auth, String feed) {
        return GDataRequest.forUri(feed("users", "default", feed), auth);
    }

    /**
     * Anonymous: the username sits in the path and no credentials are attached.
     */
    private GDataRequest userFeed(String username, String feed) {
        return GDataRequest.forUri(feed("users", username, feed));
    }

    public final GDataRequest newFeedRequest(Uri feed) {
        return GDataRequest.forUri(feed);
    }

    public final GDataRequest newAuthenticatedFeedRequest(Uri feed, UserAuth auth) {
        return GDataRequest.forUri(feed, auth);
    }

    public static GDataRequest getDefaultHomeFeedRequest() {
        return GDataRequest.forUri(defaultHomeFeed);
    }

    public final GDataRequest getProfileRequest(UserAuth auth) {
        return GDataRequest.forUri(feed("users", "default"), auth);
    }

    public final GDataRequest getHomeFeedRequest(UserAuth auth) {
        return userFeed(auth, "newsubscriptionvideos");
    }

    public final GDataRequest standardFeedRequest(StandardFeed feed, String categoryTerm, String region,
            TimeFilter time) {
        // Example: TOP_RATED with category Music, region US and THIS_WEEK gives
        // <base>/standardfeeds/US/top_rated_Music?time=this_week. With a null region and category
        // it gives <base>/standardfeeds/top_rated?time=this_week.
        Uri.Builder builder = baseUri.buildUpon().appendPath("standardfeeds");
        if (region != null) {
            builder.appendPath(region);
        }
        builder.appendPath(categoryTerm == null ? feed.path : feed.path + "_" + categoryTerm);
        // time is required: a null filter throws NullPointerException at time.param.
        return GDataRequest.forUri(builder.appendQueryParameter("time", time.param).build());
    }

    public final GDataRequest liveFeedRequest(LiveFeed feed) {
        return GDataRequest.forUri(feed("live", "events", feed.path));
    }

    public final GDataRequest getVideoSearchRequest(String query, TimeFilter time) {
        // The query is passed raw and appendQueryParameter encodes it. time must not be null here
        // either.
        return GDataRequest.forUri(feed("videos").buildUpon().appendQueryParameter("q", query)
                .appendQueryParameter("time", time.param).build());
    }

    public final GDataRequest getChannelSearchRequest(String query) {
        return GDataRequest.forUri(feed("channels").buildUpon().appendQueryParameter("q", query).build());
    }

    public final GDataRequest createPlaylistRequest(String playlistId) {
        return GDataRequest.forUri(feed("playlists", playlistId));
    }

    /**
     * Uses the comments Uri as given, not built from the base, and attaches no credentials.
     */
    public final GDataRequest createCommentsRequest(Uri commentsUri) {
        return GDataRequest.forUri(commentsUri);
    }

    public final GDataRequest getUploadsRequest(UserAuth auth) {
        return userFeed(auth, "uploads");
    }

    public final GDataRequest getUploadsRequest(String username) {
        return userFeed(username, "uploads");
    }

    public final GDataRequest getFavoritesRequest(UserAuth auth) {
        return userFeed(auth, "favorites");
    }

    public final GDataRequest getFavoritesRequest(String username) {
        return userFeed(username, "favorites");
    }

    public final GDataRequest getPlaylistsRequest(UserAuth auth, int maxResults) {
        // The signed-in form addresses the user as default. Both forms add the limit through
        // withMaxResults.
        return GDataRequest.forUri(withMaxResults(feed("users", "default", "playlists"), maxResults), auth);
    }

    public final GDataRequest getPlaylistsRequest(String username, int maxResults) {
        return GDataRequest.forUri(withMaxResults(feed("users", username, "playlists"), maxResults));
    }

    private static Uri withMaxResults(Uri uri, int maxResults) {
        // Example: 50 appends ?max-results=50 to the playlists URI.
        return uri.buildUpon().appendQueryParameter("max-results", Integer.toString(maxResults)).build();
    }

    public final GDataRequest getSubscriptionsRequest(UserAuth auth) {
        return userFeed(auth, "subscriptions");
    }

    public final GDataRequest getWatchLaterRequest(UserAuth auth) {
        return userFeed(auth, "watch_later");
    }

    public final GDataRequest getWatchHistoryRequest(UserAuth auth) {
        return userFeed(auth, "watch_history");
    }

    public final GDataRequest getActivityRequest(String username) {
        return userFeed(username, "events");
    }

    public final GDataRequest createActivityFeedRequest(UserAuth auth) {
        return userFeed(auth, "subtivity");
    }

    public final GDataRequest channelStoreRequest(UserAuth auth) {
        return userFeed(auth, "suggestion");
    }
}
