/*
 * Immutable pair of a value and the clock reading it was stored with, which TimedCachingRequester
 * compares against maxAge.
 */
package com.norderex.flashback4dot0.core.async;

/**
 * A cached element with the time it was fetched.
 */
public final class Timestamped<T> {

    public final T element;

    public final long timestamp;

    public Timestamped(T element, long timestamp) {
        this.element = element;
        this.timestamp = timestamp;
    }
}
