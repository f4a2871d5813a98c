package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.res.Resources;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.adapter.LayoutItemAdapter;
import com.norderex.flashback4dot0.app.adapter.LiveThumbnailRendererFactory;
import com.norderex.flashback4dot0.app.honeycomb.ui.SelectableItemBackgroundAdapter;
import com.norderex.flashback4dot0.app.ui.ItemLayout;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.core.utils.Predicate;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * A view that takes care of showing a list of {@link LiveEvent}s.
 */
public final class LiveEventsView extends TabPage implements AdapterView.OnItemClickListener {

  private final GDataListLoader loader;
  private final LayoutItemAdapter adapter;
  private final ItemLayout gridLayout;
  private final Navigator navigation;
  private final ListSpec referrer;
  private final Resources resources;

  /**
   * Constructor that creates a list loader and an adapter and connects them.
   *
   * @param activity Parent activity
   * @param listResId The resource ID of the list view
   * @param dataService The data service
   * @param imageClient The image client
   * @param navigation The global navigator
   * @param referrer The list spec of referring activity
   * @param predicate The filter for the list contents
   * @param errorHandler The error handler
   */
  public LiveEventsView(TabbedActivity activity, int listResId, GDataApi dataService,
      ImageClient imageClient, Navigator navigation, ListSpec referrer, Predicate predicate,
      ErrorHandler errorHandler) {
    super(activity);
    // Both are checked here, so a missing navigator or referrer fails at construction rather than
    // on the first click.
    this.navigation = Preconditions.checkNotNull(navigation, "navigation can't be null");
    this.referrer = Preconditions.checkNotNull(referrer, "referrer can't be null");
    this.resources = activity.getResources();

    // listResId must name a PagedListView in the activity's layout, or this cast fails.
    PagedListView view = (PagedListView) activity.findViewById(listResId);
    // Controller layer
    adapter = new LayoutItemAdapter(activity,
        R.layout.live_event_item,
        new LiveThumbnailRendererFactory(activity, dataService, imageClient));

    // Layout manager
    gridLayout = new SelectableItemBackgroundAdapter(activity, adapter);

    gridLayout.setFirstRowTopPadding(resources.getDimensionPixelSize(
        R.dimen.detailed_video_item_first_row_top_padding));
    // Bottom padding reuses the top dimension, so the top and bottom padding stay equal.
    gridLayout.setRowPadding(
        resources.getDimensionPixelSize(R.dimen.row_padding_left),
        resources.getDimensionPixelSize(R.dimen.row_padding_top),
        resources.getDimensionPixelSize(R.dimen.row_padding_right),
        resources.getDimensionPixelSize(R.dimen.row_padding_top));
    // The column count comes from a resource that can differ per configuration. It is read here
    // and again on every selection, so the grid follows the current configuration.
    updateColumns();

    // The loader fills the grid layout, and the predicate decides which events reach it. The click
    // listener is attached only after the loader exists.
    loader = new FilteredLiveEventList(
        this, activity, view, gridLayout, dataService.getUserQueue(), errorHandler, predicate);
    gridLayout.setOnItemClickListener(this);
  }

  public void load(GDataRequest request) {
    loader.load(request);
  }

  @Override
  protected String getPageName() {
    return "yt_live";
  }

  @Override
  protected void onSetUp() {
    updateColumns();
  }

  private void updateColumns() {
    gridLayout.setNumColumns(resources.getInteger(R.integer.guide_content_num_columns));
  }


  /**
   * Callback invoked when an item in this AdapterView has been clicked.
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // Falls back to this view's own adapter when no parent is given.
    Adapter adapter = parent != null ? parent.getAdapter() : this.adapter;
    // Positions at or past the adapter's count and null items are ignored, so no video is opened
    // for them.
    if (position < adapter.getCount()) {
      LiveEvent ev = (LiveEvent) adapter.getItem(position);
      if (ev != null) {
        navigation.goToWatch(ev.video.id, false, referrer);
      }
    }
  }
}
