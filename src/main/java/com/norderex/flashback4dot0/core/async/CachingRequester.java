/*
 * Decorates a RequestQueue. Each request passes through to the target with a CacheUpdateCallback
 * that wraps the caller's callback. Subclasses decide through createMatcher which cache entries a
 * given request and result invalidate.
 */
package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.utils.Predicate;

/**
 * Sends writes to the target and, when one succeeds, drops the cache entries that its matcher
 * picks, so the next read fetches them again.
 */
public abstract class CachingRequester implements RequestQueue {

    final Cache cache;

    private final RequestQueue target;

    protected CachingRequester(Cache cache, RequestQueue target) {
        this.cache = cache;
        this.target = target;
    }

    protected abstract Predicate createMatcher(Object request, Object result);

    @Override
    public final void request(Object request, Callback callback) {
        target.request(request, new CacheUpdateCallback(this, callback));
    }
}
