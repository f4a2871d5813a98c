/*
 * Stores each successful result in the requester's cache before forwarding it. The entry goes
 * under the requester's key for the request, wrapped in a Timestamped with the clock's current
 * time. Errors are forwarded without caching.
 */
package com.norderex.flashback4dot0.core.async;

final class TimestampedCacheCallback implements Callback {

    private final Callback target;

    final TimedCachingRequester requester;

    public TimestampedCacheCallback(TimedCachingRequester requester, Callback target) {
        this.requester = requester;
        this.target = target;
    }

    @Override
    public final void onResult(Object request, Object result) {
        Object queryKey = requester.toCacheKey(request);
        long timestamp = requester.clock.now();
        requester.cache.put(queryKey, new Timestamped(result, timestamp));
        target.onResult(request, result);
    }

    @Override
    public final void onError(Object request, Exception e) {
        target.onError(request, e);
    }
}
