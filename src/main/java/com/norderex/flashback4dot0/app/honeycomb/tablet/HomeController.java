/*
 * Runs the tablet home screen, a paged carousel filled by a HomeFeedController. Each time the view
 * is tracked it resumes the carousel and asks the UserAuthorizer for credentials. This class is
 * the AuthCallback, so success loads the home feed request built for that auth, while a cancel or
 * an error loads the default home feed. onStop clears the action bar background set in trackView,
 * stops the feed and pauses the carousel; onDestroy releases the carousel. The HomeFeedStore built
 * in the constructor serves as both the feed's request queue and, through its feed cache, the
 * carousel adapter's data.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.HomeFeedStore;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.YouTubePlatformUtil;
import com.norderex.flashback4dot0.app.adapter.VideoCardAdapter;
import com.norderex.flashback4dot0.app.ui.VideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.coreicecream.ui.PagedCarouselView;

public final class HomeController extends AbstractTabletController
  implements AuthCallback
{
  /**
   * Package-private so HomeFeedController can pass it the loaded videos.
   */
  YouTubePlatformUtil platformUtil;
  private final HomeFeedStore homeFeedStore;
  private final UserAuthorizer userAuthorizer;
  private final GDataRequestFactory requestFactory;
  private final ImageClient imageClient;
  private final MusicService musicService;
  private PagedCarouselView carousel;
  private final ErrorHandler errorHandler;
  private VideoListController feedController;

  public HomeController(YouTubeApplication app, Activity activity, Navigator navigator, Bundle inState)
  {
    super(app, activity, navigator, null, "yt_home");
    imageClient = app.getImageClient();
    String clientId = app.getClientId();
    GDataApi dataService = app.getGDataApi();
    // Built once per controller from the data API and the client id, then shared by the adapter
    // and the feed controller in onViewCreated.
    homeFeedStore = new HomeFeedStore(dataService, clientId);
    musicService = app.getMusicService();
    userAuthorizer = app.getUserAuthorizer();
    platformUtil = app.getPlatformUtil();
    requestFactory = app.getGDataApi().getRequestFactory();
    errorHandler = app.getErrorHandler();
  }

  @Override
  protected final int getLayoutId()
  {
    return R.layout.home_controller;
  }

  @Override
  protected final void onViewCreated(View view, Bundle inState) {
    super.onViewCreated(view, inState);

    carousel = ((PagedCarouselView)view.findViewById(R.id.carousel));
    // homeFeedStore is passed as the RequestQueue, and its feed cache backs the carousel adapter,
    // so both read from one store. The carousel is also given as the ListCallbacks.
    feedController = new HomeFeedController(this, activity, navigator, carousel, 
      VideoCardAdapter.createCarouselAdapter(activity, homeFeedStore.getFeedCache(), carousel.getItemDimensions()), 
      homeFeedStore, imageClient, musicService, app.getAnalytics(), Analytics.VideoCategory.HomeFeed, ChannelListSpecs.HOME_FEED, errorHandler);
  }

  @Override
  protected final void trackView()
  {
    super.trackView();

    ActionBar actionBar = activity.getActionBar();
    actionBar.setBackgroundDrawable(activity.getResources().getDrawable(R.color.darker_transparent));

    carousel.resume();
    // No request is made here; loading starts in whichever AuthCallback method the authorizer
    // calls.
    userAuthorizer.authorize(this);
  }

  @Override
  protected final void onStop() {
    // Clears the background set in trackView before stopping the feed and pausing the carousel.
    activity.getActionBar().setBackgroundDrawable(null);

    feedController.stop();
    carousel.pause();
    super.onStop();
  }

  @Override
  protected final void onDestroy() {
    carousel.release();
    super.onDestroy();
  }

  @Override
  public final void onAuthSuccess(UserAuth auth)
  {
    feedController.load(new GDataRequest[] { requestFactory.getHomeFeedRequest(auth) });
  }

  @Override
  public final void onAuthCancel()
  {
    // A cancelled sign-in falls back to the default feed, the same as an auth error below.
    refreshHomeFeed();
  }

  @Override
  public final void onAuthError(Exception e)
  {
    refreshHomeFeed();
  }

  private void refreshHomeFeed()
  {
    feedController.load(new GDataRequest[] { GDataRequestFactory.getDefaultHomeFeedRequest() });
  }
}
