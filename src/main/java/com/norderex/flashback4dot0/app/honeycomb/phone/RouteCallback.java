package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.android.athome.picker.media.c;

/**
 * Callback to keep track of the number of routes available.
 */
final class RouteCallback extends c {

  private final MediaRouteMenuController owner;

  RouteCallback(MediaRouteMenuController owner) {
    this.owner = owner;
  }

  /**
   * Both overrides recount from scratch instead of adjusting by one, so the count matches the
   * router after each call.
   */
  @Override
  public void a(Object route) {
    owner.updateRouteCount();
  }

  @Override
  public void b(Object route) {
    owner.updateRouteCount();
  }
}
