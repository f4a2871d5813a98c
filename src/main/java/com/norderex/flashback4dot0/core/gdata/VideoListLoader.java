/*
 * Indexes a fetched page of videos per account, so each video can be looked up by video id
 * together with the requesting account, stamped with the page's timestamp.
 */
package com.norderex.flashback4dot0.core.gdata;

import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.Timestamped;
import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.cache.EntryMapper;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Video;

final class VideoListLoader implements EntryMapper<GDataRequest, Timestamped<Page<Video>>> {
    final GDataClient client;

    VideoListLoader(GDataClient client) {
        this.client = client;
    }

    @Override
    public final void populate(final GDataRequest req, final Timestamped<Page<Video>> elem,
            final Cache cache) {
        for (final Video video : elem.element) {
            // Argument order is video id then account id, the reverse of the account-then-title
            // order used for subscriptions.
            cache.put(client.keys.compositeKey(video.id, req.accountId),
                    new Timestamped<Video>(video, elem.timestamp));
        }
    }
}
