/*
 * Builds LayoutItemAdapter instances for video, channel and event lists by pairing a row layout
 * resource with a RendererGroup of renderer factories. Each public method picks the layout and the
 * factories to combine, then hands both to LayoutItemAdapter. The detailed and menu variants go
 * through two private builders that share small thumbnails and the same badge settings, and differ
 * only in the last factory they append. The feed and event variants instead choose thumbnails from
 * the network status and apply the display typeface. The event variant nests a video group inside
 * an event renderer.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.plusone.PlusOneSharable;
import com.norderex.flashback4dot0.app.prefetch.PrefetchCache;
import com.norderex.flashback4dot0.app.ui.ContextualMenu;
import com.norderex.flashback4dot0.app.ui.SubscriptionListener;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.DisplayConfig;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Helper to create all sorts of adapters.
 */
public final class AdapterFactory {

    /**
     * Feed rows in the_feed_video_item combine a resource view holder, the video owner's avatar,
     * details, thumbnails and badges. prefetchStore goes straight to the badge factory with no
     * null check, unlike the prefetched variants below.
     */
    public static LayoutItemAdapter createFeedVideoAdapter(Context context, GDataApi gDataApi,
            ImageClient imageClient, MusicService musicService, NetworkStatus networkStatus,
            PrefetchCache prefetchStore, DisplayConfig displayConfig) {
        ResourceViewHolderFactory resourceViewHolderFactory =
                new ResourceViewHolderFactory(context);
        VideoDetailRendererFactory videoDetailRendererFactory =
                new VideoDetailRendererFactory(context);
        // Only the feed and event adapters apply the configured typeface; the two private builders
        // leave VideoDetailRendererFactory as constructed.
        videoDetailRendererFactory.setTypeface(displayConfig.getTypeface());
        // Thumbnail size here follows the current network status, whereas the detailed and menu
        // builders always ask for ThumbnailSize.SMALL.
        VideoThumbnailRendererFactory videoThumbnailRendererFactory = VideoThumbnailRendererFactory
                .createForNetworkStatus(context, imageClient, networkStatus);
        // Whether HD badges show is read from displayConfig for this context. The trailing 8 and
        // false match createEventAdapter and differ from the 15 and true used by both private
        // builders.
        VideoBadgeRendererFactory videoBadgeRendererFactory = new VideoBadgeRendererFactory(context,
                musicService, prefetchStore, displayConfig.showsHdBadges(context),
                8, false);
        // Resolves the avatar from each Video's ownerUri, so items in this adapter must be Video
        // objects.
        VideoOwnerAdapter videoOwnerAdapter = new VideoOwnerAdapter(context, gDataApi, imageClient);
        RendererGroup rendererGroup = new RendererGroup()
                .addRendererFactory(resourceViewHolderFactory)
                .addRendererFactory(videoOwnerAdapter)
                .addRendererFactory(videoDetailRendererFactory)
                .addRendererFactory(videoThumbnailRendererFactory)
                .addRendererFactory(videoBadgeRendererFactory);
        return new LayoutItemAdapter(context, R.layout.the_feed_video_item, rendererGroup);
    }

    /**
     * Creates a {@link LayoutItemAdapter} that renders video items with thumbnails, details and
     * a badge.
     */
    public static LayoutItemAdapter createPrefetchedVideoAdapter(Context context,
            ImageClient imageClient, MusicService musicService, PrefetchCache prefetchStore,
            DisplayConfig displayConfig) {
        // The store is checked here because buildDetailedVideoAdapter itself accepts null, as
        // createDetailedVideoAdapter shows. Without this check a missing store would just produce
        // a store-less adapter.
        Preconditions.checkNotNull(prefetchStore, "prefetchStore cannot be null");
        return buildDetailedVideoAdapter(
                context, imageClient, musicService, prefetchStore,
                displayConfig, (PlusOneSharable) null);
    }

    /**
     * Same rows as the prefetched variant, but with no prefetch store handed to the badge factory
     * and no plus-one delegate.
     */
    public static LayoutItemAdapter createDetailedVideoAdapter(
            Context context, ImageClient imageClient, MusicService musicService,
            DisplayConfig displayConfig) {
        return buildDetailedVideoAdapter(
                context, imageClient, musicService, null, displayConfig, (PlusOneSharable) null);
    }

    public static LayoutItemAdapter createPlusOneVideoAdapter(
            Context context, ImageClient imageClient, MusicService musicService,
            DisplayConfig displayConfig, PlusOneSharable plusOneClient) {
        // A null client is rejected because the builder reads null as no plus-one support and
        // would drop the delegate without complaint.
        Preconditions.checkNotNull(plusOneClient, "plusOneClient cannot be null");
        return buildDetailedVideoAdapter(
                context, imageClient, musicService, null, displayConfig, plusOneClient);
    }

    /**
     * Creates a {@link LayoutItemAdapter} that renders video items with thumbnails, details,
     * a badge and a context menu.
     */
    public static LayoutItemAdapter createPrefetchedMenuVideoAdapter(
            Context context, ImageClient imageClient, MusicService musicService,
            PrefetchCache prefetchStore, DisplayConfig displayConfig,
            ContextualMenu contextualMenu) {
        // As in createPrefetchedVideoAdapter, the null check is needed because
        // buildMenuVideoAdapter accepts a null store.
        Preconditions.checkNotNull(prefetchStore, "prefetchStore cannot be null");
        return buildMenuVideoAdapter(
                context, imageClient, musicService, prefetchStore, displayConfig,
                contextualMenu);
    }

    /**
     * Creates a {@link LayoutItemAdapter} that renders video items with thumbnails, details,
     * a badge and a context menu.
     */
    public static LayoutItemAdapter createMenuVideoAdapter(
            Context context, ImageClient imageClient, MusicService musicService,
            DisplayConfig displayConfig, ContextualMenu contextualMenu) {
        // Menu rows without a prefetch store; contextualMenu is passed on without a check.
        return buildMenuVideoAdapter(
                context, imageClient, musicService, null, displayConfig, contextualMenu);
    }

    /**
     * Shared by the detailed, prefetched and plus-one variants: details, small thumbnails and
     * badges in detailed_video_item, plus a PlusOneDelegate appended last when a client is given.
     * For example, createPlusOneVideoAdapter yields four factories and createDetailedVideoAdapter
     * three.
     */
    private static LayoutItemAdapter buildDetailedVideoAdapter(
            Context context, ImageClient imageClient, MusicService musicService,
            PrefetchCache prefetchStore, DisplayConfig displayConfig,
            PlusOneSharable plusOneClient) {
        VideoDetailRendererFactory videoDetailRendererFactory =
                new VideoDetailRendererFactory(context);
        VideoThumbnailRendererFactory videoThumbnailRendererFactory = VideoThumbnailRendererFactory
                .createForThumbnailSize(context, imageClient,
                        VideoThumbnailRendererFactory.ThumbnailSize.SMALL);
        VideoBadgeRendererFactory videoBadgeRendererFactory = new VideoBadgeRendererFactory(context,
                musicService, prefetchStore, displayConfig.showsHdBadges(context),
                15, true);
        RendererGroup rendererGroup = new RendererGroup()
                .addRendererFactory(videoDetailRendererFactory)
                .addRendererFactory(videoThumbnailRendererFactory)
                .addRendererFactory(videoBadgeRendererFactory);

        if (plusOneClient != null) {
            rendererGroup.addRendererFactory(new PlusOneDelegate(context, plusOneClient));
        }

        return new LayoutItemAdapter(context, R.layout.detailed_video_item, rendererGroup);
    }

    /**
     * Builds the same three factories as buildDetailedVideoAdapter, then always appends a
     * ContextualMenuRendererFactory for the given menu. The two menu variants differ only in
     * whether a prefetch store reaches the badge factory.
     */
    private static LayoutItemAdapter buildMenuVideoAdapter(
            Context context, ImageClient imageClient, MusicService musicService,
            PrefetchCache prefetchStore, DisplayConfig displayConfig,
            ContextualMenu contextualMenu) {
        VideoDetailRendererFactory videoDetailRendererFactory =
                new VideoDetailRendererFactory(context);
        VideoThumbnailRendererFactory videoThumbnailRendererFactory = VideoThumbnailRendererFactory
                .createForThumbnailSize(context, imageClient,
                        VideoThumbnailRendererFactory.ThumbnailSize.SMALL);
        VideoBadgeRendererFactory videoBadgeRendererFactory = new VideoBadgeRendererFactory(context,
                musicService, prefetchStore, displayConfig.showsHdBadges(context),
                15, true);
        ContextualMenuRendererFactory menuRendererFactory =
                new ContextualMenuRendererFactory(contextualMenu);
        RendererGroup rendererGroup = new RendererGroup()
                .addRendererFactory(videoDetailRendererFactory)
                .addRendererFactory(videoThumbnailRendererFactory)
                .addRendererFactory(videoBadgeRendererFactory)
                .addRendererFactory(menuRendererFactory);
        return new LayoutItemAdapter(context, R.layout.detailed_video_item, rendererGroup);
    }

    /**
     * Channel rows use a single ChannelRendererFactory, passed to LayoutItemAdapter directly
     * instead of inside a RendererGroup.
     */
    public static LayoutItemAdapter createChannelAdapter(Context context,
            GDataApi gDataApi, ImageClient imageClient) {
        return new LayoutItemAdapter(
                context, R.layout.detailed_channel_item,
                new ChannelRendererFactory(context, gDataApi, imageClient));
    }

    /**
     * Store rows pair an avatar renderer with an item renderer that is given the analytics, data,
     * authorization, application, navigation, error and subscription collaborators. None of these
     * arguments are null-checked here.
     */
    public static LayoutItemAdapter createChannelStoreAdapter(Context context,
            Analytics analytics, GDataApi gDataApi, UserAuthorizer userAuthorizer,
            YouTubeApplication application, Navigator navigator,
            ErrorHandler errorHandler, ImageClient imageClient,
            SubscriptionListener subscriptionListener) {
        // The avatar goes into R.id.channel_avatar of channel_store_item and comes from each
        // UserProfile's thumbnailUri.
        ChannelAvatarAdapter avatarRenderer =
                new ChannelAvatarAdapter(context, R.id.channel_avatar, imageClient);
        ChannelStoreItemRendererFactory rendererFactory =
                new ChannelStoreItemRendererFactory(context, analytics, gDataApi, userAuthorizer,
                        application, navigator, errorHandler, subscriptionListener);
        RendererGroup rendererGroup = new RendererGroup()
                .addRendererFactory(avatarRenderer).addRendererFactory(rendererFactory);
        return new LayoutItemAdapter(context, R.layout.channel_store_item, rendererGroup);
    }

    /**
     * Event rows reuse the feed's video details, network-dependent thumbnails and badge settings,
     * without the resource view holder or owner avatar, and add the event subject's avatar.
     */
    public static LayoutItemAdapter createEventAdapter(Context context, GDataApi gDataApi,
             ImageClient imageClient, MusicService musicService, NetworkStatus networkStatus,
             PrefetchCache prefetchStore, DisplayConfig displayConfig) {
        VideoDetailRendererFactory videoDetailRendererFactory =
                new VideoDetailRendererFactory(context);
        videoDetailRendererFactory.setTypeface(displayConfig.getTypeface());
        VideoThumbnailRendererFactory videoThumbnailRendererFactory = VideoThumbnailRendererFactory
                .createForNetworkStatus(context, imageClient, networkStatus);
        VideoBadgeRendererFactory videoBadgeRendererFactory = new VideoBadgeRendererFactory(context,
                musicService, prefetchStore, displayConfig.showsHdBadges(context),
                8, false);
        // This group is not given to LayoutItemAdapter. The video renderers reach the row only
        // through EventRendererFactory, which receives the group together with the context's
        // Resources.
        RendererGroup videoGroup = new RendererGroup()
                .addRendererFactory(videoDetailRendererFactory)
                .addRendererFactory(videoThumbnailRendererFactory)
                .addRendererFactory(videoBadgeRendererFactory);
        EventRendererFactory eventRendererFactory =
                new EventRendererFactory(context.getResources(), videoGroup);
        // Resolves the avatar from each Event's subjectUri.
        EventSubjectAdapter eventSubjectAdapter =
                new EventSubjectAdapter(context, gDataApi, imageClient);

        RendererGroup eventGroup = new RendererGroup()
                .addRendererFactory(eventRendererFactory)
                .addRendererFactory(eventSubjectAdapter);
        return new LayoutItemAdapter(context, R.layout.the_feed_event_item, eventGroup);
    }
}
