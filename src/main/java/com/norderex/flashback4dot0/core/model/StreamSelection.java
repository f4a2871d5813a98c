/*
 * Holds the two chosen streams, both required to be non-null. The toggle flag comes from
 * Stream.equals, so two distinct but equal Stream objects still give no toggle. stream and current
 * both always refer to highQuality.
 */
package com.norderex.flashback4dot0.core.model;

/**
 * The streams picked for playing one video: a high and a low quality variant. The quality toggle
 * is offered only when the two differ.
 */
public final class StreamSelection {

    public final Stream highQuality;
    public final Stream lowQuality;
    public final boolean supportsQualityToggle;

    /**
     * The preferred stream, the high quality one. The player reads it as current, the prefetcher
     * as stream.
     */
    public final Stream stream;
    public final Stream current;

    /**
     * A selection of a single stream, used for both qualities, with no toggle.
     */
    public StreamSelection(Stream stream) {
        // Passing the same stream twice makes equals true, so supportsQualityToggle is false.
        this(stream, stream);
    }

    public StreamSelection(Stream highQuality, Stream lowQuality) {
        if (highQuality == null || lowQuality == null) {
            throw new NullPointerException("streams cannot be null");
        }
        this.highQuality = highQuality;
        this.lowQuality = lowQuality;
        this.supportsQualityToggle = !highQuality.equals(lowQuality);
        this.stream = highQuality;
        this.current = highQuality;
    }
}
