package com.norderex.flashback4dot0.core.async;

import android.net.Uri;

import com.norderex.flashback4dot0.core.model.UserAuth;

/**
 * Builds the requests for the video data server's feeds.
 */
public final class GDataRequestFactory {

    public enum ComplaintReason {
    }

    public final GDataRequest newFeedRequest(Uri feed) {
        return GDataRequest.forUri(feed);
    }

    public final GDataRequest newAuthenticatedFeedRequest(Uri feed, UserAuth auth) {
        return GDataRequest.forUri(feed, auth);
    }
}
