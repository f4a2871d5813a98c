/*
 * Tabbed screen that builds two LiveEventsView tabs over the same list spec and workspace. The
 * tabs differ only in their filter and in the live feed each loads. Both tabs are added before
 * either load starts, and both loads start in onCreate.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.LiveFeed;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ListSpec;

/**
 * Live events in two tabs: the ones live now and the completed ones that left a video.
 */
public class LiveActivity extends TabbedActivity {
  /**
   * Shared by both tabs, so the two lists use a single spec.
   */
  private static final ListSpec LIVE = new ListSpec("live");

  public static Intent createIntent(Context context) {
    return new Intent(context, LiveActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.live_activity);
    // The workspace is set up before the tabs are added to it.
    initWorkspace(R.id.workspace);
    YouTubeApplication app = (YouTubeApplication) getApplication();
    GDataApi gdataApi = app.getGDataApi();
    GDataRequestFactory factory = gdataApi.getRequestFactory();

    LiveEventsView liveNow = new LiveEventsView(this, R.id.live_now, gdataApi, app.getImageClient(),
        getNavigationHandler(), LIVE, new LiveNowFilter(this), app.getErrorHandler());
    addTab(liveNow);
    LiveEventsView completed = new LiveEventsView(this, R.id.completed, gdataApi, app.getImageClient(),
        getNavigationHandler(), LIVE, new CompletedVideoFilter(this), app.getErrorHandler());
    addTab(completed);
    // The first tab loads the LIVE_NOW feed and the second the RECENTLY_BROADCASTED feed, both
    // built by the same request factory.
    liveNow.load(factory.liveFeedRequest(LiveFeed.LIVE_NOW));
    completed.load(factory.liveFeedRequest(LiveFeed.RECENTLY_BROADCASTED));
  }
}
