/*
 * Shows one video feed as a layer. The constructor inflates the list layout, builds a feed video
 * adapter from application services and wraps it in a column-aware item layout. It then hands
 * everything to a DelegatingVideoListController and loads the given requests at once. The column
 * count comes from a resource integer, which is read at construction and read again on each
 * configuration change. The tag passed in is returned unchanged by getTag.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.AdapterFactory;
import com.norderex.flashback4dot0.app.adapter.LayoutItemAdapter;
import com.norderex.flashback4dot0.app.honeycomb.ui.SelectableItemBackgroundAdapter;
import com.norderex.flashback4dot0.app.ui.ItemLayout;
import com.norderex.flashback4dot0.app.ui.DelegatingVideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * A feed layer that displays youtube videos.
 */
public final class YouTubeFeedLayer extends BaseLayer {

  private final View rootView;
  private final ItemLayout itemLayout;
  private final String feedTag;

  public YouTubeFeedLayer(YouTubeActivity activity, String tag, boolean autoLoad, ListSpec listSpec,
      RequestQueue requestQueue, GDataRequest ...request) {
    super(activity);
    // Both checks run before any view is inflated or any service is used.
    Preconditions.checkNotNull(requestQueue,"requester cannot be null");
    Preconditions.checkNotNull(request,"request cannot be null");

    // The layout is chosen by screen size. Passing getView() as root attaches the layout there and
    // returns that root, so rootView is the layer's container and findViewById searches it.
    rootView = LayoutInflater.from(activity)
        .inflate(Util.isLargeScreen() ? R.layout.s2_from_youtube_feed_layer :
          R.layout.from_youtube_feed_layer, (ViewGroup) getView());

    this.feedTag = tag;
    YouTubeApplication application = (YouTubeApplication) activity.getApplication();

    PagedListView listView = (PagedListView) rootView.findViewById(R.id.videos);
    // disable divider.
    listView.setDividerDrawable(null);

    LayoutItemAdapter videoAdapter = AdapterFactory.createFeedVideoAdapter(activity,
        application.getGDataApi(),
        application.getImageClient(),
        application.getMusicService(),
        application.getNetworkStatus(),
        null,
        application.getDisplayConfig());

    // The column count goes to this wrapper, so it must exist before updateColumns runs.
    itemLayout = new SelectableItemBackgroundAdapter(activity, videoAdapter);
    // Applied before the controller is built, so the first layout already uses the configured
    // columns.
    updateColumns();

    DelegatingVideoListController listController = new DelegatingVideoListController(activity,
        listView,
        itemLayout,
        requestQueue,
        application.getErrorHandler(),
        false,
        activity.getNavigationHandler(),
        autoLoad,
        listSpec,
        application.getAnalytics(),
        Analytics.VideoCategory.HomeFeed);

    // Loading starts in the constructor, so the requests are issued as soon as the layer is
    // created.
    listController.load(request);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The integer can differ between resource configurations, so it is read again whenever the
    // configuration changes.
    updateColumns();
  }

  private void updateColumns() {
    // Read from resources on every call rather than cached, so each call reflects the current
    // configuration.
    int numColumns = activity.getResources().getInteger(R.integer.guide_content_num_columns);
    itemLayout.setNumColumns(numColumns);
  }

  @Override
  public String getTag() {
    return feedTag;
  }

}
