/*
 * Accepts a live event exactly when the event reports being live now; the whole decision is left
 * to LiveEvent.isLiveNow.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.utils.Predicate;

/**
 * Predicate that only accepts live now entries.
 */
final class LiveNowFilter implements Predicate {

  private final LiveActivity activity;

  LiveNowFilter(LiveActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean test(Object object) {
    LiveEvent event = (LiveEvent) object;
    return event.isLiveNow();
  }
}
