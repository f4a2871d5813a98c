/*
 * Shows a channel as two lists, uploads and activity events, each topped by its own inflated
 * profile header with subscribe and to-channel buttons. onCreate starts an asynchronous profile
 * fetch, and the adapter factories build the lists. Whichever of the two finishes second starts
 * the feed loads, because each load needs both the profile's URIs and its controller.
 * ChannelRefreshCallback and ChannelEventListener read and write the package-visible fields
 * directly. SubscribeHelper reports through onStatusChanged, which redraws the button and tells
 * the SubscriptionListener about changes the user started.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.VideoDetailRendererFactory;
import com.norderex.flashback4dot0.app.adapter.EventRendererFactory;
import com.norderex.flashback4dot0.app.adapter.LayoutItemAdapter;
import com.norderex.flashback4dot0.app.adapter.RendererGroup;
import com.norderex.flashback4dot0.app.adapter.VideoBadgeRendererFactory;
import com.norderex.flashback4dot0.app.adapter.VideoThumbnailRendererFactory;
import com.norderex.flashback4dot0.app.honeycomb.ui.SelectableItemBackgroundAdapter;
import com.norderex.flashback4dot0.app.prefetch.PrefetchCache;
import com.norderex.flashback4dot0.app.ui.EventListController;
import com.norderex.flashback4dot0.app.ui.ItemLayout;
import com.norderex.flashback4dot0.app.ui.ProfileHeader;
import com.norderex.flashback4dot0.app.ui.SubscribeHelper;
import com.norderex.flashback4dot0.app.ui.SubscriptionListener;
import com.norderex.flashback4dot0.app.ui.SubscriptionStatusListener;
import com.norderex.flashback4dot0.app.ui.TextTransformation;
import com.norderex.flashback4dot0.app.ui.DelegatingVideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.DisplayConfig;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.UserProfile;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.Preconditions;

public final class ChannelLayer extends UploadsEventsLayer implements View.OnClickListener, SubscriptionStatusListener {

   /**
    * Entry URI that refresh fetches; the constructor rejects null.
    */
   private final Uri channelUri;
   /**
    * Label colours for the subscribed and unsubscribed states, resolved once so
    * updateSubscribeButton only applies them.
    */
   private final int subscribedColor;
   private final LayoutInflater inflater;
   private final Resources resources;
   private final int unsubscribedColor;
   private final PrefetchCache prefetcher;
   final Navigator navigator;
   private final ImageClient imageClient;
   private final GDataApi profileService;
   final Analytics analytics;
   private final UserAuthorizer userAuthorizer;
   /**
    * The GData API's related queue; only the uploads controller uses it, while the events list and
    * the profile fetch go through profileService.
    */
   private final RequestQueue dataService;
   /**
    * Header views set by the adapter factories and null before them; ChannelRefreshCallback checks
    * these before filling the headers.
    */
   View eventsHeaderView;
   View uploadsHeaderView;
   private final ErrorHandler errorHandler;
   ProfileHeader eventsHeader;
   EventListController eventsController;
   private final MusicService musicService;
   private final NetworkStatus networkStatus;
   private final DisplayConfig displayConfig;
   private final SubscriptionListener subscriptionListener;
   /**
    * The subscribe button, text and progress fields point at whichever header was bound last by
    * showUploads or showEvents.
    */
   private View subscribeButton;
   /**
    * Set by a tap on subscribe and consumed by the next SUBSCRIBED or NOT_SUBSCRIBED status, so
    * only user-started changes reach subscriptionListener.
    */
   private boolean subscribePending;
   private TextView subscribeText;
   SubscribeHelper subscribeHelper;
   private View toChannelButton;
   private ProgressBar subscribeProgress;
   private ItemLayout uploadsGrid;
   /**
    * Null until ChannelRefreshCallback stores the fetched profile; loading, header filling and the
    * to-channel button all branch on it.
    */
   UserProfile profile;
   DelegatingVideoListController uploadsController;
   ProfileHeader uploadsHeader;
   private ItemLayout eventsGrid;

   public ChannelLayer(YouTubeActivity activity, Uri channelUri, SubscriptionListener subscriptionListener) {
      super(activity);
      this.channelUri = Preconditions.checkNotNull(channelUri, "channeluri cannot be null");
      this.inflater = LayoutInflater.from(activity);
      YouTubeApplication application = (YouTubeApplication)activity.getApplication();
      this.resources = application.getResources();
      this.imageClient = application.getImageClient();
      this.musicService = application.getMusicService();
      this.networkStatus = application.getNetworkStatus();
      this.prefetcher = application.getPrefetchCache();
      this.displayConfig = application.getDisplayConfig();
      this.profileService = application.getGDataApi();
      this.dataService = this.profileService.getRelatedQueue();
      this.errorHandler = application.getErrorHandler();
      this.analytics = application.getAnalytics();
      this.navigator = activity.getNavigationHandler();
      this.userAuthorizer = application.getUserAuthorizer();
      // This layer is passed as the helper's status listener, so the helper's status changes come
      // back through onStatusChanged.
      this.subscribeHelper = new SubscribeHelper(activity, this.analytics, this.userAuthorizer, this.profileService, this.errorHandler, this, "ChannelLayer");
      this.subscribedColor = activity.getResources().getColor(R.color.ics_green);
      this.unsubscribedColor = activity.getResources().getColor(R.color.black);
      this.subscriptionListener = subscriptionListener;
      this.subscribePending = false;
   }

   @Override
   public final void onCreate() {
      super.onCreate();
      // The parent's setup runs first, then the profile fetch starts; the adapter factories and
      // the callback cope with either finishing first.
      this.refresh();
   }

   private void refresh() {
      ChannelRefreshCallback callback = new ChannelRefreshCallback(this);
      // A new callback is made on each call, and every result overwrites profile and reloads any
      // feed that already exists, so calling this again refreshes the lists.
      this.profileService.fetchEntry(this.channelUri, MainThreadCallback.create(this.activity, callback));
   }

   @Override
   protected final BaseListAdapter createUploadsAdapter(PagedListView listView) {
      YouTubeActivity context = this.activity;
      MusicService loader = this.musicService;
      NetworkStatus status = this.networkStatus;
      VideoDetailRendererFactory channelFactory;
      (channelFactory = new VideoDetailRendererFactory(context)).setTypeface(displayConfig.getTypeface());
      VideoThumbnailRendererFactory thumbnailFactory = VideoThumbnailRendererFactory.createForNetworkStatus(context, imageClient, status);
      // Uploads and events build the same three-factory renderer group, so a change to one usually
      // belongs in both.
      VideoBadgeRendererFactory badgeFactory = new VideoBadgeRendererFactory(context, loader, prefetcher, displayConfig.showsHdBadges(context), 8, false);
      RendererGroup rendererGroup = (new RendererGroup())
         .addRendererFactory(channelFactory).addRendererFactory(thumbnailFactory).addRendererFactory(badgeFactory);
      LayoutItemAdapter adapter = new LayoutItemAdapter(context, R.layout.default_video_item, rendererGroup);
      // The header goes into the list before the grid wrapper is made; createHeader fills it at
      // once only if the profile is already known.
      Pair header = this.createHeader((ViewGroup)listView);
      this.uploadsHeaderView = (View)header.first;
      this.uploadsHeader = (ProfileHeader)header.second;
      listView.addHeader(this.uploadsHeaderView);
      this.uploadsGrid = new SelectableItemBackgroundAdapter(this.activity, adapter);
      // The top-padding dimension is passed for both vertical sides.
      this.uploadsGrid.setRowPadding((int)this.resources.getDimension(R.dimen.row_padding_left), (int)this.resources.getDimension(R.dimen.row_padding_top), (int)this.resources.getDimension(R.dimen.row_padding_right), (int)this.resources.getDimension(R.dimen.row_padding_top));
      // Runs after uploadsGrid is assigned so the new grid gets the current column count at once.
      this.updateColumnCount();
      // Uses dataService and the CHANNEL_UPLOADS spec, the same spec ChannelEventListener uses for
      // upload events.
      this.uploadsController = new DelegatingVideoListController(this.activity, listView, this.uploadsGrid, this.dataService, this.errorHandler, false, this.navigator, false, ChannelListSpecs.CHANNEL_UPLOADS, this.analytics, Analytics.VideoCategory.ChannelUploads);
      // If the profile arrived first the feed loads now; otherwise the list shows loading until
      // ChannelRefreshCallback finds the controller and calls loadUploads.
      if(this.profile != null) {
         this.loadUploads();
      } else {
         this.uploadsController.showLoading();
      }

      // The unwrapped LayoutItemAdapter is returned, while uploadsGrid wraps it for the
      // controller.
      return adapter;
   }

   /**
    * Requires a non-null profile and an existing uploadsController.
    */
   final void loadUploads() {
      // Each call issues a fresh single-request load of profile.uploadsUri, so a later profile
      // result reloads the list.
      this.uploadsController.load(new GDataRequest[]{this.profileService.getRequestFactory().newFeedRequest(this.profile.uploadsUri)});
   }

   @Override
   protected final BaseListAdapter createEventsAdapter(PagedListView listView) {
      Context context = this.activity;
      MusicService loader = this.musicService;
      NetworkStatus status = this.networkStatus;
      VideoDetailRendererFactory channelFactory;
      (channelFactory = new VideoDetailRendererFactory(context)).setTypeface(displayConfig.getTypeface());
      VideoThumbnailRendererFactory thumbnailFactory = VideoThumbnailRendererFactory.createForNetworkStatus(context, imageClient, status);
      VideoBadgeRendererFactory badgeFactory = new VideoBadgeRendererFactory(context, loader, prefetcher, displayConfig.showsHdBadges(context), 8, false);
      RendererGroup rendererGroup = (new RendererGroup())
         .addRendererFactory(channelFactory).addRendererFactory(thumbnailFactory).addRendererFactory(badgeFactory);
      // The video renderer group is handed to an EventRendererFactory, which the adapter uses in
      // place of the group itself.
      EventRendererFactory eventFactory = new EventRendererFactory(context.getResources(), rendererGroup);
      LayoutItemAdapter adapter = new LayoutItemAdapter(context, R.layout.default_event_item, eventFactory);
      Pair header = this.createHeader((ViewGroup)listView);
      this.eventsHeaderView = (View)header.first;
      this.eventsHeader = (ProfileHeader)header.second;
      listView.addHeader(this.eventsHeaderView);
      this.eventsGrid = new SelectableItemBackgroundAdapter(this.activity, adapter);
      this.eventsGrid.setRowPadding((int)this.resources.getDimension(R.dimen.row_padding_left), (int)this.resources.getDimension(R.dimen.row_padding_top), (int)this.resources.getDimension(R.dimen.row_padding_right), (int)this.resources.getDimension(R.dimen.row_padding_top));
      this.updateColumnCount();
      // Events load through profileService, the same API object that fetches the profile, rather
      // than dataService.
      this.eventsController = new ChannelEventListener(this, this.activity, listView, this.eventsGrid, this.profileService, this.errorHandler, true);
      if(this.profile != null) {
         this.loadEvents();
      } else {
         this.eventsController.showLoading();
      }

      return adapter;
   }

   /**
    * Same contract as loadUploads, but it needs eventsController and loads profile.activityUri.
    */
   final void loadEvents() {
      this.eventsController.load(new GDataRequest[]{this.profileService.getRequestFactory().newFeedRequest(this.profile.activityUri)});
   }

   /**
    * Returns the view as first and its ProfileHeader as second. The view is inflated without
    * attaching, so the caller adds it with addHeader.
    */
   private Pair createHeader(ViewGroup parent) {
      View view = this.inflater.inflate(R.layout.guide_channel_header, parent, false);
      ProfileHeader header = new ProfileHeader(this.activity, view, this.profileService, this.imageClient, this.errorHandler);
      if(this.profile != null) {
         header.setProfile(this.profile);
      }

      return Pair.create(view, header);
   }

   /**
    * Runs on every switch between lists, so the subscribe fields follow the visible header. The
    * layout must contain subscribe_button because that view is used without a null check.
    */
   private void bindSubscribeViews(View view) {
      this.subscribeButton = view.findViewById(R.id.subscribe_button);
      this.subscribeText = (TextView)view.findViewById(R.id.subscribe_text);
      if(this.subscribeText != null) {
         this.subscribeText.setTransformationMethod(new TextTransformation(this.activity));
      }

      this.subscribeProgress = (ProgressBar)view.findViewById(R.id.subscribe_progress);
      this.subscribeButton.setOnClickListener(this);
      this.updateSubscribeButton();
   }

   /** Refreshes the subscription state, or loads the profile first if it is not known yet. */
   public final void refreshSubscription() {
      if(this.profile != null) {
         this.subscribeHelper.refresh();
      } else {
         this.refresh();
      }
   }

   /**
    * Does nothing until the profile is known, because a to-channel click reads profile.uri;
    * ChannelRefreshCallback calls it again once the profile arrives.
    */
   void bindToChannelButton(View view) {
      if(this.profile != null) {
         this.toChannelButton = view.findViewById(R.id.to_channel);
         this.toChannelButton.setClickable(true);
         this.toChannelButton.setOnClickListener(this);
      }
   }

   @Override
   protected final void showUploads() {
      super.showUploads();
      this.bindSubscribeViews(this.uploadsHeaderView);
      this.bindToChannelButton(this.uploadsHeaderView);
   }

   @Override
   protected final void showEvents() {
      super.showEvents();
      this.bindSubscribeViews(this.eventsHeaderView);
      this.bindToChannelButton(this.eventsHeaderView);
   }

   /**
    * SUBSCRIBED and NOT_SUBSCRIBED show the label with their own colour, text and icon, hide the
    * progress bar and allow clicks. WORKING hides the label, shows the progress bar and blocks
    * clicks. Each view is null-checked because none may be bound yet.
    */
   private void updateSubscribeButton() {
      SubscribeHelper.SubscriptionStatus status = this.subscribeHelper.getSubscriptionStatus();
      switch(status) {
      case SUBSCRIBED:
         if(this.subscribeButton != null) {
            this.subscribeButton.setClickable(true);
         }

         if(this.subscribeText != null) {
            this.subscribeText.setTextColor(this.subscribedColor);
            this.subscribeText.setText(R.string.channel_subscribed);
            this.subscribeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_channel_remove, 0, 0, 0);
            this.subscribeText.setVisibility(View.VISIBLE);
         }

         if(this.subscribeProgress != null) {
            this.subscribeProgress.setVisibility(View.GONE);
         }
         break;
      case NOT_SUBSCRIBED:
         if(this.subscribeButton != null) {
            this.subscribeButton.setClickable(true);
         }

         if(this.subscribeText != null) {
            this.subscribeText.setTextColor(this.unsubscribedColor);
            this.subscribeText.setText(R.string.subscribe);
            this.subscribeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_channel_add, 0, 0, 0);
            this.subscribeText.setVisibility(View.VISIBLE);
         }

         if(this.subscribeProgress != null) {
            this.subscribeProgress.setVisibility(View.GONE);
         }
         break;
      case WORKING:
         if(this.subscribeButton != null) {
            this.subscribeButton.setClickable(false);
         }

         if(this.subscribeText != null) {
            this.subscribeText.setVisibility(View.INVISIBLE);
         }

         if(this.subscribeProgress != null) {
            this.subscribeProgress.setVisibility(View.VISIBLE);
         }
         break;
      default:
         break;
      }

   }

   @Override
   public final void onStatusChanged(SubscribeHelper.SubscriptionStatus status) {
      // Example: a tap sets subscribePending, then WORKING keeps it and notifies nobody.
      // SUBSCRIBED then clears it and calls onSubscription once. The same statuses from a refresh
      // without a tap notify nobody.
      boolean notify = false;
      if(status == SubscribeHelper.SubscriptionStatus.SUBSCRIBED || status == SubscribeHelper.SubscriptionStatus.NOT_SUBSCRIBED) {
         notify = this.subscribePending;
         this.subscribePending = false;
      }

      this.updateSubscribeButton();
      if(status != SubscribeHelper.SubscriptionStatus.WORKING && notify && this.subscriptionListener != null) {
         if(status == SubscribeHelper.SubscriptionStatus.SUBSCRIBED) {
            this.subscriptionListener.onSubscription(this.subscribeHelper.getSubscription());
         } else if(status == SubscribeHelper.SubscriptionStatus.NOT_SUBSCRIBED) {
            this.subscriptionListener.onUnsubscribed(this.profile.username);
         }
      }

   }

   @Override
   public final void onClick(View view) {
      // Views are compared by identity with the ones bound by the last showUploads or showEvents.
      if(view == this.subscribeButton) {
         this.subscribePending = true;
         this.subscribeHelper.toggleSubscription();
      } else if(view == this.toChannelButton) {
         this.navigator.goToChannel(this.profile.uri);
      }

   }

   @Override
   public final void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      // The column count is a resource integer, so a configuration change can change it for both
      // grids.
      this.updateColumnCount();
   }

   private void updateColumnCount() {
      // Both grids share one count; a grid not yet created is skipped and gets the count when its
      // adapter is built.
      int columns = this.activity.getResources().getInteger(R.integer.guide_content_num_columns);
      if(this.uploadsGrid != null) {
         this.uploadsGrid.setNumColumns(columns);
      }

      if(this.eventsGrid != null) {
         this.eventsGrid.setNumColumns(columns);
      }

   }
}
