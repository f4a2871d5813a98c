package com.norderex.flashback4dot0.core;

import com.norderex.flashback4dot0.core.model.Stream;

/**
 * The app's configuration for playing and prefetching videos.
 */
public interface Config {
    /** Whether videos may be fetched ahead of time on this device. */
    boolean isPrefetchSupported();

    /** Whether only the qualities of QualityFilters.FILTERED_QUALITIES are fetched. */
    boolean isQualityFilterEnabled();

    /** The best quality played while high quality is off, for a DefaultStreamResolver. */
    Stream.Quality getStreamSettings();
}
