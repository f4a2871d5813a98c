/*
 * Caching requester whose post-result invalidation matches entries equivalent to the completed
 * request; the result plays no part. Requests must be GDataRequest instances.
 */
package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.utils.Predicate;

public final class GDataRequestCache extends CachingRequester {

    public GDataRequestCache(Cache cache, RequestQueue target) {
        super(cache, target);
    }

    @Override
    protected final Predicate createMatcher(Object request, Object result) {
        return new GDataRequestEqualityMatcher(this, (GDataRequest) request);
    }
}
