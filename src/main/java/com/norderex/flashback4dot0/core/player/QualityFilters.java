/*
 * Holds a fixed, read-only set of stream qualities that leaves out the high-definition levels, for
 * code that picks among allowed streams; the class cannot be instantiated.
 */
package com.norderex.flashback4dot0.core.player;

import com.norderex.flashback4dot0.core.model.Stream;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Sets of stream qualities to choose among.
 */
public final class QualityFilters {

    /** The qualities without high definition, for when the smaller files are wanted. */
    public static final Set<Stream.Quality> FILTERED_QUALITIES = Collections.unmodifiableSet(
            EnumSet.of(Stream.Quality.UNKNOWN, Stream.Quality.LOW, Stream.Quality.MEDIUM, Stream.Quality.HIGH));

    private QualityFilters() {
    }
}
