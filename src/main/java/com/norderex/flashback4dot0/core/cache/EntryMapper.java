/*
 * Declares the hook by which a fetched response seeds the cache with per-item entries.
 */
package com.norderex.flashback4dot0.core.cache;

/**
 * Splits one fetched response into cache entries of its own, e.g. one per video of a page, so
 * later lookups of a single item hit the cache.
 */
public interface EntryMapper<K, V> {
    void populate(K request, V response, Cache cache);
}
