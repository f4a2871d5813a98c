/*
 * Chooses a playable stream for a video from a set of qualities, or throws MissingStreamException,
 * and picks a single quality from a set given a high-quality preference.
 */
package com.norderex.flashback4dot0.core.player;

import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.model.StreamSelection;
import com.norderex.flashback4dot0.core.model.Video;

import java.util.Set;

public interface StreamSelector {
    StreamSelection selectStream(Video video, Set qualities) throws MissingStreamException;
    Stream.Quality selectQuality(Set qualities, boolean highQuality);
}
