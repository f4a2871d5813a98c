/*
 * Event list controller for the home feed that turns a clicked event into navigation through the
 * owning FeedLayer's analytics and navigator. Loading and listing are left to EventListController.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.Activity;

import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.ui.EventListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.Event;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;

/**
 * Loads the feed's events: video events play their video, the others open their channel.
 */
final class FeedListLoader extends EventListController {

  final FeedLayer feedLayer;

  FeedListLoader(FeedLayer feedLayer, Activity activity, ListCallbacks callbacks,
      BaseListAdapter adapter, GDataApi gdataApi, ErrorHandler errorHandler, boolean filterDuplicates) {
    super(activity, callbacks, adapter, gdataApi, errorHandler, filterDuplicates);
    this.feedLayer = feedLayer;
  }

  @Override
  public void onEventClicked(Event event, int position) {
    // A video-target event with no loaded targetVideo does nothing when clicked. Only one that has
    // it is tracked by its position and opened in the watch screen under the home-feed list spec.
    if (event.targetIsVideo()) {
      if (event.targetVideo != null) {
        feedLayer.analytics.trackItemClick(Analytics.VideoCategory.HomeFeed, position);
        feedLayer.navigator.goToWatch(event.target, false, ChannelListSpecs.HOME_FEED);
      }
    } else {
      // Every non-video target is opened as a channel.
      feedLayer.navigator.goToChannel(event.target);
    }
  }
}
