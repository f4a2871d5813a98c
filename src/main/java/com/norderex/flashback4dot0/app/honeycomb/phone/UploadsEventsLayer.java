/*
 * Base for layers that show either a user's uploads or all of their activity, switched with a
 * spinner placed in the action bar. The spinner is shown only while the layer is both resumed and
 * shown; two flags track this, and each lifecycle change checks them again. Each list and its
 * adapter are created by the subclass factory methods the first time that list is selected.
 * Resuming and prefetch cache changes refresh only the list that is visible.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.ActionBar;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.prefetch.CacheListener;
import com.norderex.flashback4dot0.app.prefetch.PrefetchCache;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * Abstract base class for the uploads and events layers.
 */
public abstract class UploadsEventsLayer extends TouchInterceptingLayer
    implements AdapterView.OnItemSelectedListener, CacheListener {

  /**
   * Spinner labels; their order must match the positions handled in onItemSelected, 0 for uploads
   * and 1 for all activity.
   */
  private final String[] options;
  private final LayoutInflater inflater;
  private final View layerView;
  private boolean inForeground;
  private boolean shown;

  private PrefetchCache prefetcher;
  private PagedListView uploadsList;
  private PagedListView eventsList;
  private BaseListAdapter uploadsAdapter;
  private BaseListAdapter eventsAdapter;

  private ArrayAdapter spinnerAdapter;
  private Spinner spinner;
  private ActionBar actionBar;

  public UploadsEventsLayer(YouTubeActivity activity) {
    super(activity);
    inflater = LayoutInflater.from(activity);
    layerView = inflater.inflate(Util.useS2Layout() ? R.layout.s2_river_layer : R.layout.river_layer,
        (ViewGroup) getView());
    options = new String[] {
        activity.getString(R.string.option_uploads_only),
        activity.getString(R.string.option_all_activity)
    };
  }

  @Override
  public void onCreate() {
    super.onCreate();
    prefetcher = ((YouTubeApplication) activity.getApplication()).getPrefetchCache();
    actionBar = activity.getActionBar();

    spinnerAdapter = new ArrayAdapter(activity, R.layout.action_bar_spinner_text_item, options);
    // Inflated without a parent, because the action bar takes it as its custom view.
    spinner = (Spinner) inflater.inflate(R.layout.action_bar_spinner, null);
    spinner.setAdapter(spinnerAdapter);
    spinner.setOnItemSelectedListener(this);

    Intent intent = activity.getIntent();
    // When the layer is opened with the search action, the search UI is raised right after
    // creation.
    if ((intent != null) && "com.norderex.flashback4dot0.action.search".equals(intent.getAction())) {
      activity.onSearchRequested();
    }
  }

  @Override
  public final void onResume() {
    prefetcher.addListener(this);
    inForeground = true;
    updateActionBar();
    refreshVisibleAdapter();
  }

  @Override
  public final void onPause() {
    prefetcher.removeListener(this);
    inForeground = false;
    updateActionBar();
  }

  @Override
  public final void onShow() {
    super.onShow();
    shown = true;
    updateActionBar();
  }

  @Override
  public final void onHide() {
    super.onHide();
    shown = false;
    updateActionBar();
  }

  private void updateActionBar() {
    // Both flags must be true; for example, a resumed but hidden layer turns the custom view off.
    if (inForeground && shown) {
      actionBar.setDisplayShowCustomEnabled(true);
      actionBar.setCustomView(spinner);
    } else {
      actionBar.setDisplayShowCustomEnabled(false);
    }
    // The options menu is rebuilt on every change, so it reflects the new state.
    activity.invalidateOptionsMenu();
  }

  @Override
  public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
    // Any position other than 0 or 1 leaves the lists unchanged.
    switch (position) {
      case 0:
        showUploads();
        break;
      case 1:
        showEvents();
        break;
    }
  }

  @Override
  public void onNothingSelected(AdapterView adapterView) {
    // unused
  }

  protected void showUploads() {
    // The subclass creates the adapter only the first time this list is shown; later calls only
    // change visibility.
    if (uploadsList == null) {
      uploadsList = (PagedListView) layerView.findViewById(R.id.uploads);
      uploadsAdapter = createUploadsAdapter(uploadsList);
    }
    uploadsList.setVisibility(View.VISIBLE);
    if (eventsList != null) {
      eventsList.setVisibility(View.GONE);
    }
  }

  protected void showEvents() {
    if (eventsList == null) {
      eventsList = (PagedListView) layerView.findViewById(R.id.events);
      eventsAdapter = createEventsAdapter(eventsList);
    }
    eventsList.setVisibility(View.VISIBLE);
    if (uploadsList != null) {
      uploadsList.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onCacheChanged() {
    refreshVisibleAdapter();
  }
  private void refreshVisibleAdapter() {
    // Uploads are refreshed if that list is visible and non-empty; otherwise the events list is
    // checked the same way, and an empty adapter is never notified.
    if ((uploadsList != null) && (uploadsList.getVisibility() == View.VISIBLE)
        && !uploadsAdapter.isEmpty()) {
      uploadsAdapter.notifyDataSetChanged();
    } else if ((eventsList != null) && (eventsList.getVisibility() == View.VISIBLE)
        && !eventsAdapter.isEmpty()) {
      eventsAdapter.notifyDataSetChanged();
    }
  }

  protected abstract BaseListAdapter createUploadsAdapter(PagedListView list);
  protected abstract BaseListAdapter createEventsAdapter(PagedListView list);
}
