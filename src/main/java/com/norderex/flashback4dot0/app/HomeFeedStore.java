/*
 * Builds a TimedCachingRequester over the video data client's history queue, an in-memory cache,
 * the system clock and MAX_AGE. request only forwards to it, and getFeedCache hands out the cache
 * that requester was given.
 */
package com.norderex.flashback4dot0.app;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.TimedCachingRequester;
import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.gdata.BaseHttpClient;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.utils.SystemClock;

/**
 * The home feed of the Feed tab, read through the video data client and kept for a few minutes,
 * so that coming back to the tab shows it at once.
 */
public final class HomeFeedStore implements RequestQueue {

    /**
     * 5 × 60 × 1000 = 300,000 ms, five minutes.
     */
    private static final long MAX_AGE = 5 * 60 * 1000L;

    private final Cache feedCache = BaseHttpClient.createMemoryCache(10);

    private final RequestQueue store;

    public HomeFeedStore(GDataApi gdataApi, String clientId) {
        this.store = TimedCachingRequester.create(feedCache, gdataApi.getHistoryQueue(), new SystemClock(), MAX_AGE);
    }

    @Override
    public void request(Object request, Callback callback) {
        store.request(request, callback);
    }

    public Cache getFeedCache() {
        return feedCache;
    }
}
