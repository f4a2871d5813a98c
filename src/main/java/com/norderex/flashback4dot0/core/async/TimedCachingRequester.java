/*
 * Read-through cache in front of a RequestQueue. request looks up the subclass's cache key and,
 * when the entry is fresh, answers synchronously on the caller's thread. Otherwise it forwards to
 * the target with a TimestampedCacheCallback that stores the answer with its time.
 */
package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.utils.Clock;

/**
 * Answers from the cache while an entry is younger than maxAge, and otherwise asks the target
 * and caches its answer with the time.
 */
public abstract class TimedCachingRequester implements RequestQueue {

    final Cache cache;

    final Clock clock;

    private final RequestQueue target;

    private final long maxAge;

    protected TimedCachingRequester(Cache cache, RequestQueue target, Clock clock, long maxAge) {
        this.cache = cache;
        this.target = target;
        this.clock = clock;
        this.maxAge = maxAge;
    }

    /**
     * A requester that caches each answer under the request itself.
     */
    public static TimedCachingRequester create(Cache cache, RequestQueue target, Clock clock,
            long maxAge) {
        return new IdentityCachingRequester(cache, target, clock, maxAge);
    }

    protected abstract Object toCacheKey(Object request);

    @Override
    public final void request(Object request, Callback callback) {
        Timestamped cached = (Timestamped) cache.get(toCacheKey(request));
        // Freshness is strict. With maxAge 60 and an entry stamped at 100, now 159 serves the
        // entry and now 160 refetches it. A missing entry always goes to the target.
        if (cached != null && clock.now() - cached.timestamp < maxAge) {
            callback.onResult(request, cached.element);
        } else {
            target.request(request, new TimestampedCacheCallback(this, callback));
        }
    }
}
