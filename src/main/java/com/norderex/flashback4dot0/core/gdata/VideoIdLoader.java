/*
 * Indexes a fetched page of videos so each video can be looked up by its id alone, stamped with
 * the page's timestamp.
 */
package com.norderex.flashback4dot0.core.gdata;

import com.norderex.flashback4dot0.core.async.Timestamped;
import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.cache.EntryMapper;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Video;

final class VideoIdLoader implements EntryMapper<String, Timestamped<Page<Video>>> {
    final GDataClient client;

    VideoIdLoader(GDataClient client) {
        this.client = client;
    }

    @Override
    public final void populate(final String req, final Timestamped<Page<Video>> elem,
            final Cache cache) {
        for (final Video video : elem.element) {
            // Keyed only by video id, ignoring the request string, so one video seen in different
            // pages shares a key.
            cache.put(client.keys.videoKey(video.id),
                    new Timestamped<Video>(video, elem.timestamp));
        }
    }
}
