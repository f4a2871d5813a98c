/*
 * Filters a video's streams by what the player supports and a quality ceiling, then picks a high
 * and a low stream from what remains. selectQuality applies the same ceiling rules to a bare set
 * of qualities, choosing the ceiling from the network status. Quality order comes only from enum
 * ordinals in isAbove, which every choice here goes through.
 */
package com.norderex.flashback4dot0.core.player;

import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.model.StreamSelection;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.StreamSets;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Picks a video's streams among the qualities the player can play: the high quality stream is the
 * best one up to maxQuality, the low quality one the best up to lowQuality (or the lowest there is).
 * A 3D video plays its 3D streams when it has any; other videos never play 3D streams.
 */
public final class DefaultStreamResolver implements StreamSelector {

    private final NetworkStatus networkStatus;
    private final Stream.Quality maxQuality;
    private final String deviceInfo;
    private final Stream.Quality lowQuality;

    /**
     * @param maxQuality the best quality worth playing here
     * @param deviceInfo names the device in the message of a MissingStreamException
     * @param lowQuality the best quality played while high quality is off
     */
    public DefaultStreamResolver(NetworkStatus networkStatus, Stream.Quality maxQuality, String deviceInfo,
                                 Stream.Quality lowQuality) {
        this.networkStatus = Preconditions.checkNotNull(networkStatus, "networkStatus cannot be null");
        this.maxQuality = Preconditions.checkNotNull(maxQuality, "maxQuality cannot be null");
        // Not checked; it only appears in the exception message.
        this.deviceInfo = deviceInfo;
        this.lowQuality = Preconditions.checkNotNull(lowQuality, "lowQuality cannot be null");
    }

    @Override
    public StreamSelection selectStream(Video video, Set qualities) throws MissingStreamException {
        Set candidates = new HashSet();
        for (Stream stream : video.streams) {
            // Streams whose quality the player cannot play, or above maxQuality, never become
            // candidates.
            if (qualities.contains(stream.quality) && !isAbove(stream.quality, maxQuality)) {
                candidates.add(stream);
            }
        }
        if (StreamSets.has3D(candidates)) {
            StreamSets.filterBy3D(candidates, video.is3d);
        }
        // Checked after the 3D step, so the exception covers whatever candidates are left after
        // both filters.
        if (candidates.isEmpty()) {
            throw new MissingStreamException("No playable stream for video " + video.id + " on " + deviceInfo);
        }
        // Every candidate is already at or below maxQuality, so high is the best candidate and is
        // never null here.
        Stream high = best(candidates, maxQuality);
        // Example with ordinals: candidates 1, 3 and 5 with lowQuality at 4 give low 3; with
        // lowQuality at 0 none qualify, so lowest() picks 1.
        Stream low = best(candidates, lowQuality);
        if (low == null) {
            low = lowest(candidates);
        }
        return new StreamSelection(high, low);
    }

    /**
     * The quality to fetch: up to maxQuality when high quality is wanted and the network is fast,
     * else up to lowQuality; the lowest given quality when none is that low. Null for no
     * qualities.
     */
    @Override
    public Stream.Quality selectQuality(Set qualities, boolean highQuality) {
        // High quality needs both the flag and a fast network; either one missing caps the choice
        // at lowQuality.
        Stream.Quality limit = highQuality && networkStatus.isFastNetwork() ? maxQuality : lowQuality;
        Stream.Quality best = null;
        Stream.Quality lowest = null;
        for (Iterator i = qualities.iterator(); i.hasNext(); ) {
            Stream.Quality quality = (Stream.Quality) i.next();
            // Tracks the highest quality within the limit and, separately, the lowest overall as
            // the fallback when nothing is within it.
            if (!isAbove(quality, limit) && (best == null || isAbove(quality, best))) {
                best = quality;
            }
            if (lowest == null || isAbove(lowest, quality)) {
                lowest = quality;
            }
        }
        // Empty qualities leave both null, so null is returned.
        return best != null ? best : lowest;
    }

    private static boolean isAbove(Stream.Quality quality, Stream.Quality other) {
        // A later-declared Quality constant counts as higher; reordering the enum changes every
        // choice here.
        return quality.ordinal() > other.ordinal();
    }

    private static Stream best(Set streams, Stream.Quality limit) {
        Stream best = null;
        for (Iterator i = streams.iterator(); i.hasNext(); ) {
            Stream stream = (Stream) i.next();
            // Only a strictly higher quality replaces the current pick, so among streams of equal
            // quality the first in the set's iteration order is kept, and HashSet gives no fixed
            // order.
            if (!isAbove(stream.quality, limit) && (best == null || isAbove(stream.quality, best.quality))) {
                best = stream;
            }
        }
        return best;
    }

    private static Stream lowest(Set streams) {
        Stream lowest = null;
        for (Iterator i = streams.iterator(); i.hasNext(); ) {
            Stream stream = (Stream) i.next();
            if (lowest == null || isAbove(lowest.quality, stream.quality)) {
                lowest = stream;
            }
        }
        return lowest;
    }
}
