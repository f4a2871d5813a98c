/*
 * Caching requester that, after each result, invalidates the cache entries the compatibility
 * matcher accepts for the completed request, not only equivalent ones. Requests must be
 * GDataRequest instances.
 */
package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.utils.Predicate;

public final class GDataRequestCompatibleCache extends CachingRequester {

    public GDataRequestCompatibleCache(Cache cache, RequestQueue target) {
        super(cache, target);
    }

    @Override
    protected final Predicate createMatcher(Object request, Object result) {
        return new GDataRequestCompatibilityMatcher(this, (GDataRequest) request);
    }
}
