/*
 * Drives the tablet channel screen for one username: a profile header, four paged card views
 * (uploads, favorites, activity, playlists) and a sidebar that switches between them. trackView
 * fetches the channel profile, and ChannelProfileCallback stores it and then asks for the selected
 * card. onItemSelected does nothing until that profile is set, so no list is requested before it
 * arrives. Selecting a card builds a request for channelUsername from the data source's request
 * factory and loads it into that card's view. Deselecting a card, or stopping the screen, stops
 * that view, and the subscribe menu item follows SubscribeHelper's status.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.VideoCardAdapter;
import com.norderex.flashback4dot0.app.adapter.EventAdapter;
import com.norderex.flashback4dot0.app.adapter.PlaylistAdapter;
import com.norderex.flashback4dot0.app.ui.EventClickHandler;
import com.norderex.flashback4dot0.app.ui.OnSidebarSelectionListener;
import com.norderex.flashback4dot0.app.ui.ProfileHeader;
import com.norderex.flashback4dot0.app.ui.SidebarAdapter;
import com.norderex.flashback4dot0.app.ui.SubscribeHelper;
import com.norderex.flashback4dot0.app.ui.SubscriptionStatusListener;
import com.norderex.flashback4dot0.app.ui.VideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Playlist;
import com.norderex.flashback4dot0.core.model.UserProfile;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.PagedGridView;
import com.norderex.flashback4dot0.core.ui.PagedListView;

public final class ChannelController extends AbstractTabletController
  implements SubscriptionStatusListener, OnSidebarSelectionListener
{
  /**
   * Package-private, like the other unmodified fields here, so that ChannelProfileCallback can
   * write into it when the profile result arrives.
   */
  ProfileHeader channelHeader;
  private GDataListLoader playlistsView;
  private MenuItem subscribeMenuItem;
  SubscribeHelper subscribeHelper;
  /**
   * Null until ChannelProfileCallback sets it; onItemSelected uses it as the gate for any loading.
   */
  UserProfile channelProfile;
  SidebarAdapter sidebarController;
  /**
   * Only saved state restores this value, and onSaveState writes it back out; launch arguments
   * never set it.
   */
  private Playlist selectedPlaylist;
  private VideoListController uploadsView;
  private VideoListController favoritesView;
  EventClickHandler activityList;
  ErrorHandler errorHandler;
  private UserAuthorizer userAuthorizer;
  private Analytics analytics;
  /**
   * Read from the "username" argument in onViewCreated and reused for the header, the profile
   * fetch and every card request.
   */
  private String channelUsername;
  private final GDataApi dataSource;

  public ChannelController(YouTubeApplication app, Activity ctx, Navigator navigator, Bundle inState)
  {
    super(app, ctx, navigator, inState, "yt_channel");
    dataSource = app.getGDataApi();
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.channel_controller;
  }

  @Override
  protected final void onViewCreated(View view, Bundle inState) {
    super.onViewCreated(view, inState);

    activity.setTitle(R.string.title_channel);

    Activity ctx = activity;
    userAuthorizer = app.getUserAuthorizer();
    analytics = app.getAnalytics();
    errorHandler = app.getErrorHandler();
    ImageClient imageClient = app.getImageClient();

    RequestQueue relatedQueue = dataSource.getRelatedQueue();
    RequestQueue popularQueue = dataSource.getPopularQueue();
    RequestQueue playlistQueue = dataSource.getPlaylistQueue();
    MusicService musicService = app.getMusicService();

    Bundle args = getArguments();
    channelUsername = args.getString("username");

    // Hands this controller, which implements SubscriptionStatusListener, to the helper; status
    // changes then reach onStatusChanged, which refreshes the menu item.
    subscribeHelper = new SubscribeHelper(ctx, analytics, userAuthorizer, dataSource, errorHandler, this, "ChannelController");

    channelHeader = new ProfileHeader(ctx, view, dataSource, imageClient, errorHandler);
    channelHeader.setUsername(channelUsername);

    // Uploads and favorites each get their own grid adapter and their own request queue (related
    // and popular). Each view is initialized here but gets no request until its card is selected.
    uploadsView = new VideoListController(ctx, navigator, (PagedGridView)view.findViewById(R.id.uploads), VideoCardAdapter.createGridAdapter(activity), relatedQueue, imageClient, musicService, true, analytics, Analytics.VideoCategory.ChannelUploads, ChannelListSpecs.CHANNEL_UPLOADS, errorHandler);
    uploadsView.initialize();

    favoritesView = new VideoListController(ctx, navigator, (PagedGridView)view.findViewById(R.id.favorites), VideoCardAdapter.createGridAdapter(activity), popularQueue, imageClient, musicService, true, analytics, Analytics.VideoCategory.ChannelFavorites, ChannelListSpecs.CHANNEL_FAVORITES, errorHandler);
    favoritesView.initialize();

    // Channel activity is shown in a paged list rather than a grid, backed by an EventAdapter and
    // handled by an EventClickHandler.
    activityList = new EventClickHandler(ctx, navigator, (PagedListView)view.findViewById(R.id.activity), new EventAdapter(activity), dataSource, errorHandler, analytics, Analytics.VideoCategory.ChannelActivity, ChannelListSpecs.CHANNEL_ACTIVITY, false);
    activityList.initialize();

    PlaylistAdapter playlistAdapter = new PlaylistAdapter(ctx);
    RequestQueue playlistEntriesQueue = dataSource.getPlaylistItemsQueue();
    // Playlists use two queues, one for the playlist feed and one for playlist entries. Taps on
    // the grid go to PlaylistItemClickListener, which reads the same adapter.
    playlistsView = new PlaylistListController(ctx, (PagedGridView)view.findViewById(R.id.playlists), playlistAdapter, playlistQueue, playlistEntriesQueue, imageClient, errorHandler);

    ((PagedGridView)view.findViewById(R.id.playlists)).setOnItemClickListener(new PlaylistItemClickListener(this, playlistAdapter));
    playlistsView.initialize();

    // The starting card is chosen in this order: saved state, then the "selected_card_id"
    // argument, then uploads. For example, a fresh launch whose arguments hold R.id.favorites
    // opens favorites, while after recreation the saved id is used and the arguments are ignored.
    int cardId = R.id.uploads;
    if (inState != null) {
      cardId = inState.getInt("selected_card_id", R.id.uploads);
      selectedPlaylist = (Playlist)inState.getSerializable("selected_playlist");
    }
    else if (args != null) {
      cardId = args.getInt("selected_card_id", R.id.uploads);
    }

    FrameLayout cardFrame = (FrameLayout)view.findViewById(R.id.card_frame);
    ListView sidebarList = (ListView)view.findViewById(R.id.sidebar_list);
    // The sidebar opens on cardId and reports later selection changes through the listener set
    // next, calling onItemSelected and onItemDeselected.
    sidebarController = SidebarAdapter.create(sidebarList, R.layout.sidebar_item, cardFrame, cardId);
    sidebarController.setListener(this);
  }

  @Override
  protected final void onSaveState(Bundle outState) {
    super.onSaveState(outState);
    // getSelectedIndex is compared against card view ids throughout this class, so a card id is
    // stored here under the same key that onViewCreated reads back.
    outState.putInt("selected_card_id", sidebarController.getSelectedIndex());
    outState.putSerializable("selected_playlist", selectedPlaylist);
  }

  @Override
  protected final void trackView() {
    super.trackView();
    // The profile is fetched again each time the view is tracked. ChannelProfileCallback stores
    // the result and then loads whichever card the sidebar has selected.
    dataSource.fetchProfile(channelUsername, MainThreadCallback.create(activity, new ChannelProfileCallback(this)));
  }

  @Override
  public final void onItemSelected(int cardId) {
    // Cards are only loaded once the channel profile has arrived.
    if (channelProfile == null) {
      return;
    }
    // Each branch sends a fresh request for channelUsername to that card's view. The playlists
    // request also passes 23. An id that matches no case loads nothing.
    switch (cardId) {
    case R.id.uploads:
      // The variable declared in this case stays in scope for the later cases, and each of them
      // assigns it before use.
      GDataRequestFactory factory = dataSource.getRequestFactory();
      uploadsView.load(new GDataRequest[] { 
        factory.getUploadsRequest(channelUsername) });

      break;
    case R.id.favorites:
      factory = dataSource.getRequestFactory();
      favoritesView.load(new GDataRequest[] { 
        factory.getFavoritesRequest(channelUsername) });

      break;
    case R.id.activity:
      factory = dataSource.getRequestFactory();
      activityList.load(new GDataRequest[] { 
        factory.getActivityRequest(channelUsername) });

      break;
    case R.id.playlists:
      factory = dataSource.getRequestFactory();
      playlistsView.load(new GDataRequest[] { 
        factory.getPlaylistsRequest(channelUsername, 23) });
    }
  }

  @Override
  public final void onItemDeselected(int cardId) {
    // Stops only the view for the card being left; unknown ids are ignored.
    switch (cardId) {
    case R.id.uploads:
      uploadsView.stop();
      break;
    case R.id.favorites:
      favoritesView.stop();
      break;
    case R.id.activity:
      activityList.stop();
      break;
    case R.id.playlists:
      playlistsView.stop();
    }
  }

  @Override
  protected final void onStop() {
    // Stops whichever card is showing and invalidates the sidebar's list data before the base
    // class stops.
    onItemDeselected(sidebarController.getSelectedIndex());
    sidebarController.notifyDataSetInvalidated();
    super.onStop();
  }

  @Override
  protected final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.channel_menu, menu);
  }

  @Override
  protected final void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Cached so that onStatusChanged can update the item later; it stays null until the menu is
    // first prepared.
    subscribeMenuItem = menu.findItem(R.id.menu_subscribe);
    updateSubscribeMenu();
  }

  private void updateSubscribeMenu() {
    // ERROR is shown exactly like NOT_SUBSCRIBED and left enabled, so another tap toggles again.
    // WORKING only disables the item and keeps its previous title and icon.
    SubscribeHelper.SubscriptionStatus subscriptionStatus = subscribeHelper.getSubscriptionStatus();
    switch (subscriptionStatus) {
    case SUBSCRIBED:
      subscribeMenuItem.setTitle(R.string.unsubscribe);
      subscribeMenuItem.setIcon(R.drawable.ic_menu_minus_holo_dark);
      subscribeMenuItem.setEnabled(true);
      break;
    case NOT_SUBSCRIBED:
      subscribeMenuItem.setTitle(R.string.subscribe);
      subscribeMenuItem.setIcon(R.drawable.ic_menu_add_holo_dark);
      subscribeMenuItem.setEnabled(true);
      break;
    case ERROR:
      subscribeMenuItem.setTitle(R.string.subscribe);
      subscribeMenuItem.setIcon(R.drawable.ic_menu_add_holo_dark);
      subscribeMenuItem.setEnabled(true);
      break;
    case WORKING:
      subscribeMenuItem.setEnabled(false);
    }
  }

  @Override
  protected final boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
    case R.id.menu_subscribe:
      // The toggle's outcome comes back later through onStatusChanged, not through a return value.
      subscribeHelper.toggleSubscription();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onStatusChanged(SubscribeHelper.SubscriptionStatus status)
  {
    // Status can change before the options menu is prepared; the null check skips the update then,
    // and onPrepareOptionsMenu applies the current status once the item exists.
    if (subscribeMenuItem != null)
      updateSubscribeMenu();
  }
}
