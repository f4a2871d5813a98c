/*
 * Forwards request results, but first removes the cache entries that the owner's matcher selects
 * for this request and result, so each success invalidates related cached data. Errors pass
 * straight through and leave the cache as it is.
 */
package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.utils.Predicate;
import com.norderex.flashback4dot0.core.utils.Preconditions;

final class CacheUpdateCallback implements Callback {

    final CachingRequester owner;

    private final Callback target;

    public CacheUpdateCallback(CachingRequester owner, Callback target) {
        this.owner = owner;
        // A null target fails here, at construction, instead of on the first result.
        this.target = Preconditions.checkNotNull(target,
                "targetCallback can't be null");
    }

    @Override
    public final void onResult(Object request, Object result) {
        Predicate matcher = owner.createMatcher(request, result);
        owner.cache.invalidate(matcher);
        target.onResult(request, result);
    }

    @Override
    public final void onError(Object request, Exception e) {
        target.onError(request, e);
    }
}
