/*
 * Sliding-window limit on autoplay. onAutoplay records the clock's current time. isAutoplayAllowed
 * first drops records older than PERIOD_MILLIS, then allows autoplay only while fewer than
 * MAX_AUTOPLAYS remain. Both methods are synchronized because they share the list of times.
 */
package com.norderex.flashback4dot0.core.player;

import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Clock;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps track of the videos that started by themselves, at the end of the one before, and stops
 * autoplay once too many did so within a period.
 */
public final class AutoplayHelper {

    /** At most this many videos autoplay within one period. */
    static final int MAX_AUTOPLAYS = 10;
    /**
     * One hour in milliseconds.
     */
    static final long PERIOD_MILLIS = 60L * 60L * 1000L;

    private final Clock clock;
    private final LinkedList<Long> autoplayTimes = new LinkedList<Long>();

    public AutoplayHelper(Clock clock) {
        this.clock = Preconditions.checkNotNull(clock, "clock cannot be null");
    }

    public synchronized boolean isAutoplayAllowed(Video video) {
        forgetOld();
        return autoplayTimes.size() < MAX_AUTOPLAYS;
    }

    /**
     * Records that the video started playing by itself.
     */
    public synchronized void onAutoplay(Video video) {
        forgetOld();
        autoplayTimes.add(clock.now());
    }

    private void forgetOld() {
        long since = clock.now() - PERIOD_MILLIS;
        for (Iterator<Long> i = autoplayTimes.iterator(); i.hasNext(); ) {
            // A record exactly PERIOD_MILLIS old counts as expired: recorded at 0 and checked at
            // 3600000, since is 0 and the record is removed.
            if (i.next() <= since) {
                i.remove();
            }
        }
    }
}
