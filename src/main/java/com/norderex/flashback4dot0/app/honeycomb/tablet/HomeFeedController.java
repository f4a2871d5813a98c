/*
 * Specializes the video list behind the home carousel. After entries load it runs the usual
 * handling, calls finishLoading, and passes the inherited videos to the platform util held by its
 * HomeController. Page-loaded notifications reach the superclass only when requiresRemoval is
 * true; all others are dropped.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.Activity;

import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.adapter.VideoCardAdapter;
import com.norderex.flashback4dot0.app.ui.VideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;

import java.util.List;

final class HomeFeedController extends VideoListController
{
  final HomeController homeController;

  HomeFeedController(HomeController homeController, Activity activity, Navigator navigator, ListCallbacks callbacks, VideoCardAdapter factory, RequestQueue queue, ImageClient imageClient, MusicService musicService, Analytics analytics, Analytics.VideoCategory videoCategory, ListSpec listSpec, ErrorHandler errorHandler)
  {
    super(activity, navigator, callbacks, factory, queue, imageClient, musicService, analytics, videoCategory, listSpec, errorHandler);

    this.homeController = homeController;
  }

  @Override
  protected final void onEntriesLoaded(GDataRequest request, List items)
  {
    super.onEntriesLoaded(request, items);
    // finishLoading is called after every load here, right after the superclass has handled the
    // new items.
    super.finishLoading();

    // videos is an inherited field, read only after the superclass has processed this batch.
    homeController.platformUtil.onHomeFeedLoaded(videos);
  }

  @Override
  protected final void onPageLoaded(String idToken, boolean success, boolean requiresRemoval)
  {
    // Only forwarded when the third flag is set.
    if (requiresRemoval)
      super.onPageLoaded(idToken, success, requiresRemoval);
  }
}
