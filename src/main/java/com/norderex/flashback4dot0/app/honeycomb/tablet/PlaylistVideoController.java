/*
 * Video list for the playlist screen; clicking an item opens the watch screen at the clicked
 * position in the owning controller's playlist. Every constructor argument except the owner goes
 * to VideoListController unchanged. The owner's navigator, playlistUri and authenticate flag are
 * read at click time, so a URI the owner learns after construction is still used.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.Activity;
import android.view.View;

import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.adapter.VideoCardAdapter;
import com.norderex.flashback4dot0.app.ui.VideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;

final class PlaylistVideoController extends VideoListController {
    final PlaylistController owner;

    PlaylistVideoController(PlaylistController owner, Activity activity, Navigator navigator,
            ListCallbacks listCallbacks, VideoCardAdapter adapterFactory,
            RequestQueue requestQueue, ImageClient imageClient, MusicService musicService,
            boolean prefetchVideos, boolean lazyItemLoading, Analytics analytics,
            Analytics.VideoCategory videoCategory, ListSpec listSpec, ErrorHandler errorHandler) {
        super(activity, navigator, listCallbacks, adapterFactory, requestQueue, imageClient,
                musicService, prefetchVideos, lazyItemLoading, analytics, videoCategory, listSpec, errorHandler);

        this.owner = owner;
    }

    @Override
    protected final void onItemClicked(View view, Video video, int index) {
        // The clicked index becomes the start position, whereas the start-playback path in
        // PlaylistController always uses 0; both pass PLAYLIST_SPEC.
        owner.navigator.goToWatch(owner.playlistUri, index, owner.authenticate,
                ChannelListSpecs.PLAYLIST_SPEC);
    }
}
