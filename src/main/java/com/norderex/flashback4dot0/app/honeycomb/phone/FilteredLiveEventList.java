/*
 * List loader for live events that leaves the accept decision for each loaded object to a
 * predicate given at construction. The activity, list callbacks, adapter, request queue and error
 * handler all go to the loader base; this class overrides only accept, so its answer comes solely
 * from the predicate.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.Activity;

import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.utils.Predicate;

/**
 * Simple list loader that only accepts {@link LiveEvent} objects that pass a
 * given predicate.
 *
 */
final class FilteredLiveEventList extends GDataListLoader {

  private final Predicate filter;
  private final LiveEventsView owner;

  FilteredLiveEventList(LiveEventsView owner, Activity activity, ListCallbacks callbacks,
      BaseListAdapter adapter, RequestQueue factory, ErrorHandler errorHandler,
      Predicate filter) {
    super(activity, callbacks, adapter, factory, errorHandler);
    this.owner = owner;
    this.filter = filter;
  }

  @Override
  public boolean accept(Object object) {
    // The cast runs first, so an object that is not a LiveEvent fails here with ClassCastException
    // before the predicate sees it.
    LiveEvent event = (LiveEvent) object;
    return filter.test(event);
  }
}
