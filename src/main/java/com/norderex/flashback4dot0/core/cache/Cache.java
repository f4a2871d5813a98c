/*
 * Gives callers one key-value interface for keeping fetched values, whatever store backs it.
 */
package com.norderex.flashback4dot0.core.cache;

import com.norderex.flashback4dot0.core.utils.Predicate;

/**
 * A key-value store that may drop entries on its own, so get can miss at any time.
 */
public interface Cache {
    /**
     * The value stored under key, or null if there is none.
     */
    Object get(Object key);

    /**
     * Implementations may drop what is stored here at any later time.
     */
    void put(Object key, Object value);

    /**
     * Removes every entry whose key the matcher accepts.
     */
    void invalidate(Predicate matcher);
}
