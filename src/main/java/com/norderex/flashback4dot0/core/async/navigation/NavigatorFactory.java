/*
 * Builds one of two Navigator kinds: a PageNavigator that pages through a GData feed, or a
 * VideoListNavigator over fixed video ids. The factories only set the start position and request
 * nothing; loading begins with the caller's first next() after setCallback().
 */
package com.norderex.flashback4dot0.core.async.navigation;

import android.net.Uri;

import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;

import java.util.Collections;
import java.util.List;

public final class NavigatorFactory {

    /**
     * @param gdataClient the main GDataApi client
     * @param feed        feed URI
     * @param auth        user auth, {@code null} if user is anonymous
     * @param position    starting video position, 0-based, relative to feed start
     */
    public static Navigator createForUri(GDataApi gdataClient, Uri feed, UserAuth auth, int position) {
        final RequestQueue requestQueue;
        final GDataRequest request;
        // Anonymous feeds go through the playlist queue with a plain request, and signed-in feeds
        // use the history queue with an authenticated request.
        if (auth == null) {
            requestQueue = gdataClient.getPlaylistQueue();
            request = gdataClient.getRequestFactory().newFeedRequest(feed);
        } else {
            requestQueue = gdataClient.getHistoryQueue();
            request = gdataClient.getRequestFactory().newAuthenticatedFeedRequest(feed, auth);
        }
        PageNavigator navigator = new PageNavigator(requestQueue, request);
        // The cursor starts at -1, so advance(position) leaves it at position - 1 and the first
        // next() seeks position: for 3 it sits at 2, and next() goes to 3.
        navigator.advance(position);
        return navigator;
    }

    public static Navigator createForIds(GDataApi gdataClient, List<String> ids, UserAuth auth,
                                         int position) {
        VideoListNavigator navigator = new VideoListNavigator(ids, gdataClient, auth);
        navigator.advance(position);
        return navigator;
    }

    public static Navigator createForId(GDataApi gdataClient, String videoId, UserAuth auth) {
        return createForIds(gdataClient, Collections.singletonList(videoId), auth, 0);
    }

}
