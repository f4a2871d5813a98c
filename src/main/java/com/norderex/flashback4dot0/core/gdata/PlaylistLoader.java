/*
 * Indexes a fetched page of playlists so each playlist can later be looked up on its own, stamped
 * with the page's timestamp.
 */
package com.norderex.flashback4dot0.core.gdata;

import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.Timestamped;
import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.cache.EntryMapper;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Playlist;

final class PlaylistLoader implements EntryMapper<GDataRequest, Timestamped<Page<Playlist>>> {
    final GDataClient client;

    PlaylistLoader(final GDataClient client) {
        this.client = client;
    }

    @Override
    public final void populate(final GDataRequest req,
            final Timestamped<Page<Playlist>> elem, final Cache cache) {
        for (final Playlist playlist : elem.element) {
            // The key ignores the request, so one playlist found through different requests maps
            // to the same key.
            cache.put(client.keys.playlistKey(playlist.contentUri),
                    new Timestamped<Playlist>(playlist, elem.timestamp));
        }
    }
}
