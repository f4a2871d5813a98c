/*
 * Tests a live event by casting the object and checking two of its fields together.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.utils.Predicate;

/**
 * Predicate that only accepts completed video entries.
 */
final class CompletedVideoFilter implements Predicate {

  private final LiveActivity activity;

  CompletedVideoFilter(LiveActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean test(Object object) {
    LiveEvent event = (LiveEvent) object;
    // Both conditions must hold: a COMPLETED event whose video duration is 0 is rejected, as is an
    // event with any other status.
    return event.status == LiveEvent.Status.COMPLETED && event.video.duration != 0;
  }
}
