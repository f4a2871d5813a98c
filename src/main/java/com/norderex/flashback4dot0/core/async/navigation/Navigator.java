package com.norderex.flashback4dot0.core.async.navigation;

import com.norderex.flashback4dot0.core.async.Callback;

/**
 * Moves through an ordered sequence of entries one step at a time. Implementations require
 * setCallback() before next() or previous(), and report results and errors to that callback.
 */
public interface Navigator {
    /**
     * Rebind the navigator to new entry callback.
     */
    void setCallback(Callback cb);

    /**
     * Go to the "next" entry.
     */
    void next();

    /**
     * Go to the "previous" entry.
     */
    void previous();

    /**
     * Return {@code true} if the "next" entry exists.
     */
    boolean hasNext();

    /**
     * Return {@code true} if the "previous" entry exists.
     */
    boolean hasPrevious();

    /**
     * Cancel pending activity.
     */
    void cancel();

}
