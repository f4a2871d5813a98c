/*
 * Declares the operations a client can run against the video data service, together with accessors
 * for request queues and a GDataRequestFactory. Every method that takes a Callback returns void,
 * so its outcome reaches the caller only through that Callback. Most write and account operations
 * take a UserAuth, while some reads take only an id, a Uri or a username. Several reads are
 * overloaded, with and without a UserAuth. Callers reach an implementation through
 * GDataApiProvider.getGDataApi.
 */
package com.norderex.flashback4dot0.core.gdata;

import android.net.Uri;
import android.util.Pair;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.ComplaintReason;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video.Privacy;

import java.util.Map;

/**
 * Call results are delivered through Callback arguments rather than return values, so
 * implementations are free to run requests off the caller's thread.
 */
public interface GDataApi {

    /**
     * fetchPlaylist has three overloads: by Uri alone, by Uri with a UserAuth, and by a playlist
     * id String further down.
     */
    void fetchPlaylist(Uri uri, Callback callback);

    void fetchAuthorizedUri(Uri uri, UserAuth userAuth, Callback callback);

    void postComment(Uri uri, UserAuth userAuth, String comment, Callback callback);

    void fetchUploads(UserAuth userAuth, int page, Callback callback);

    void fetchUserProfile(UserAuth userAuth, Callback callback);

    /**
     * The branding of the channel of the given username.
     */
    void loadBranding(String username, Callback callback);

    /**
     * The user's subscription to the channel of the given username, as an Optional that holds
     * null when there is none.
     */
    void findSubscription(UserAuth userAuth, String username, Callback callback);

    void fetchUsernameSuggestions(UserAuth userAuth, String hint, Callback callback);

    void sendEntry(String entry, Uri uri, UserAuth userAuth, Callback callback);

    void fetchVideo(String videoId, Callback callback);

    void requestComplaint(String videoId, UserAuth userAuth, ComplaintReason reason, String comment, Callback callback);

    /**
     * Overloaded further down without a UserAuth, as fetchWatchLater is overloaded with and
     * without a page.
     */
    void fetchVideoEntry(String videoId, UserAuth userAuth, Callback callback);

    /**
     * Tags arrive as one comma-separated String and the location as a raw Pair, so the Pair's
     * element types are not checked at compile time.
     */
    void updateVideo(String videoId, UserAuth userAuth, Privacy mVideoPrivacy, String mTitle, String mDescription, String mVideoCategoryTerm, String commaSeparatedTags, Pair loc, Callback callback);

    void setVideoFlag(String videoId, UserAuth userAuth, boolean isPublic, Callback callback);

    void fetchCategories(String language, String country, Callback callback);

    /**
     * extras is a raw Map, and the video file is passed as a Uri rather than as a stream or path.
     */
    void insertVideo(String mTitle, String mDescription, String mVideoCategoryTerm, String commaSeparatedTags, String language, Privacy mVideoPrivacy, Map extras, String videoAuthorName, String mPageUri, Uri videoFileUri, UserAuth userAuth, Callback callback);

    void setCommentsEnabled(String videoId, boolean enabled, UserAuth userAuth, Callback callback);

    void deleteUri(Uri uri, Callback callback);

    void fetchPlaylist(Uri uri, UserAuth userAuth, Callback callback);

    void fetchFavorites(UserAuth userAuth, int page, Callback callback);

    void fetchWatchLater(UserAuth userAuth, Callback callback);
    void fetchPlaylist(String playlistId, Callback callback);

    void deleteVideoAuthorized(String videoId, UserAuth userAuth, Callback callback);

    RequestQueue getUploadQueue();

    void fetchEntry(Uri uri, Callback callback);

    void updateAuthorizedUri(Uri uri, UserAuth userAuth, Callback callback);

    void fetchWatchLater(UserAuth userAuth, int page, Callback callback);
    void fetchSubscriptionEvents(UserAuth userAuth, Callback callback);
    void fetchVideoEntry(String videoId, Callback callback);

    void updateVideoAuthorized(String videoId, UserAuth userAuth, Callback callback);

    RequestQueue getSearchQueue();

    void fetchContentLength(Uri uri, Callback callback);

    void rateAuthorizedUri(Uri uri, UserAuth userAuth, Callback callback);

    void fetchWatchHistory(UserAuth userAuth, int page, Callback callback);

    void fetchProfile(String username, Callback callback);

    void dislikeVideo(String videoId, UserAuth userAuth, Callback callback);

    RequestQueue getCommentQueue();

    void subscribeUri(Uri uri, UserAuth userAuth, Callback callback);

    void fetchPlaylists(UserAuth userAuth, int page, Callback callback);

    void subscribeChannel(String videoId, Callback callback);

    void subscribeUser(String username, UserAuth userAuth, Callback callback);

    /**
     * refreshAuth is the only operation with neither a Callback nor a return value, so callers
     * cannot observe its outcome through this interface.
     */
    void refreshAuth();

    void flagUri(Uri uri, UserAuth userAuth, Callback callback);

    void flagVideo(String videoId, UserAuth userAuth, Callback callback);

    RequestQueue getPlaylistQueue();

    void removeEntry(Uri uri, UserAuth userAuth, Callback callback);

    void favoriteVideo(String videoId, UserAuth userAuth, Callback callback);

    RequestQueue getHistoryQueue();

    void likeUri(Uri uri, UserAuth userAuth, Callback callback);

    void likeVideo(String videoId, UserAuth userAuth, Callback callback);

    RequestQueue getFavoritesQueue();

    void deleteEntry(Uri uri, UserAuth userAuth, Callback callback);

    /**
     * Each of these accessors returns a RequestQueue that callers can use directly, outside the
     * callback-based operations above.
     */
    RequestQueue getRelatedQueue();
    RequestQueue getTopRatedQueue();
    RequestQueue getMostViewedQueue();
    RequestQueue getRecentQueue();
    RequestQueue getLiveQueue();
    RequestQueue getPopularQueue();
    RequestQueue getCategoryQueue();
    RequestQueue getRegionQueue();
    RequestQueue getLanguageQueue();
    RequestQueue getDurationQueue();
    RequestQueue getUserQueue();
    RequestQueue getChannelQueue();
    RequestQueue getPlaylistItemsQueue();
    RequestQueue getSubscriptionsQueue();
    RequestQueue getCaptionsQueue();

    /**
     * Exposes the GDataRequestFactory, whose ComplaintReason type requestComplaint also uses.
     */
    GDataRequestFactory getRequestFactory();
}
