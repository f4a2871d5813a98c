/*
 * Listens to media router changes and, on every route added or removed, asks the menu controller
 * to recount its routes; other router events keep the SimpleCallback defaults.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.media.MediaRouter;

/**
 * Callback to keep track of the number of routes available.
 */
final class RouteCallback extends MediaRouter.SimpleCallback {

  private final MediaRouteMenuController owner;

  RouteCallback(MediaRouteMenuController owner) {
    this.owner = owner;
  }

  @Override
  public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
    owner.updateRouteCount();
  }

  @Override
  public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
    owner.updateRouteCount();
  }
}
