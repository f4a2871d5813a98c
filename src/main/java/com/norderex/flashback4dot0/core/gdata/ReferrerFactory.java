/*
 * Supplies the starting referrer list, which is always a new, empty, mutable ArrayList, so a
 * caller may add to it.
 */
package com.norderex.flashback4dot0.core.gdata;

import java.util.ArrayList;
import java.util.List;

/**
 * The referrers a PlaybackStatsReporter knows from the start. Core names no lists of its own, so
 * there are none; the app adds its lists through setReferrers.
 */
final class ReferrerFactory {

    static List createReferrers() {
        return new ArrayList();
    }

    private ReferrerFactory() {
    }
}
