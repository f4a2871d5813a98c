/*
 * Copies each video of a fetched artist bundle into the cache under its own video id, walking the
 * artist tape first and then the mix tape.
 */
package com.norderex.flashback4dot0.core.gdata;

import com.norderex.flashback4dot0.core.async.Timestamped;
import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.cache.EntryMapper;
import com.norderex.flashback4dot0.core.model.ArtistBundle;
import com.norderex.flashback4dot0.core.model.MusicVideo;

final class ArtistVideoLoader implements EntryMapper<Object, Timestamped<ArtistBundle>> {

    @Override
    public final void populate(Object req, Timestamped<ArtistBundle> elem,
            Cache cache) {
        // Read once so every video entry carries the bundle's own timestamp rather than a new one.
        final long timestamp = elem.timestamp;
        for (final MusicVideo musicVideo : elem.element.artistTape) {
            cache.put(musicVideo.videoId, new Timestamped<MusicVideo>(musicVideo, timestamp));
        }
        for (final MusicVideo musicVideo : elem.element.mixTape) {
            cache.put(musicVideo.videoId, new Timestamped<MusicVideo>(musicVideo, timestamp));
        }
    }

}
