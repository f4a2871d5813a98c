/*
 * Timed caching requester that uses the request object itself as its cache key, so requests share
 * an entry only when the cache treats them as the same key.
 */
package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.utils.Clock;

final class IdentityCachingRequester extends TimedCachingRequester {

    protected IdentityCachingRequester(
            Cache cache, RequestQueue target, Clock clock, long age) {
        super(cache, target, clock, age);
    }

    @Override
    protected final Object toCacheKey(Object request) {
        return request;
    }
}
