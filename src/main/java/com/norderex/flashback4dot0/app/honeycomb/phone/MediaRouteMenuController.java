package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.MediaRouteButton;
import android.content.Context;
import android.media.MediaRouter;
import android.view.Menu;
import android.view.MenuItem;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.routes.RouteChooser;

/**
 * Keeps the media route menu items in sync with the routes that are available.
 */
public final class MediaRouteMenuController
    implements MenuItem.OnMenuItemClickListener, SearchListener {
  /** The route types the menu offers: user routes and live audio. */
  private static final int ROUTE_TYPES = MediaRouter.ROUTE_TYPE_USER | MediaRouter.ROUTE_TYPE_LIVE_AUDIO;

  private final Context context;
  private final MediaRouter mediaRouter;
  private final RouteCallback routeCallback;

  private MenuItem mediaRouteItem;
  private MenuItem overflowItem;

  private boolean searchExpanded = false;
  private int routeCount;
  private boolean hideWhenSearchExpanded = true;
  private boolean forceShow = false;

  public MediaRouteMenuController(Context context) {
    this.context = Preconditions.checkNotNull(context, "context cannot be null");
    this.mediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);

    this.routeCallback = new RouteCallback(this);
    mediaRouter.addCallback(ROUTE_TYPES, routeCallback);
    // The routes are counted before any menu exists, so the count is ready when the items are
    // attached.
    updateRouteCount();
  }

  /**
   * The menu must contain both route items; otherwise findItem returns null and the next call
   * throws. Visibility is not applied here, only on the next refresh or state change.
   */
  public void attachMenu(Menu menu) {
    mediaRouteItem = menu.findItem(R.id.menu_media_route);
    mediaRouteItem.setOnMenuItemClickListener(this);
    ((MediaRouteButton) mediaRouteItem.getActionView()).setRouteTypes(ROUTE_TYPES);

    overflowItem = menu.findItem(R.id.menu_media_route_overflow);
    overflowItem.setOnMenuItemClickListener(this);
  }

  /** Stops following the routes; called when the screen that made this controller is destroyed. */
  public void release() {
    mediaRouter.removeCallback(routeCallback);
  }

  /** Forces the indication of whether the menu item should be visible to be re-evaluated. */
  public void refresh() {
    updateMenuVisibility();
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    RouteChooser.show(mediaRouter, context);
    return true;
  }

  @Override
  public void onSearchExpand() {
    searchExpanded = true;
    updateMenuVisibility();
  }

  @Override
  public void onSearchCollapse() {
    searchExpanded = false;
    updateMenuVisibility();
  }

  @Override
  public boolean onSearchSubmit(String query, boolean b) {
    return false;
  }

  /**
   * Sets whether the route item moves to the overflow while the search is expanded.
   */
  public void setHideWhenSearchExpanded(boolean hideWhenSearchExpanded) {
    this.hideWhenSearchExpanded = hideWhenSearchExpanded;
    updateMenuVisibility();
  }

  /**
   * Sets whether the overflow route item is used regardless of the route state.
   */
  public void setForceShow(boolean forceShow) {
    this.forceShow = forceShow;
    updateMenuVisibility();
  }

  /**
   * Shows one of the two route items when more than one route is available.
   */
  private void updateMenuVisibility() {
    // Does nothing until attachMenu has run.
    if (mediaRouteItem == null || overflowItem == null) {
      return;
    }
    // Example: with searchExpanded and hideWhenSearchExpanded true, forceShow false and routeCount 2, the
    // overflow item is shown and the main item is hidden. With one route or none, both items are
    // hidden.
    boolean useOverflow = forceShow || (searchExpanded && hideWhenSearchExpanded);
    mediaRouteItem.setVisible(!useOverflow && routeCount > 1);
    overflowItem.setVisible(useOverflow && routeCount > 1);
  }

  void updateRouteCount() {
    int count = 0;
    int n = mediaRouter.getRouteCount();
    for (int i = 0; i < n; i++) {
      MediaRouter.RouteInfo route = mediaRouter.getRouteAt(i);
      // A route counts when it supports any of the menu's route types.
      if ((route.getSupportedTypes() & ROUTE_TYPES) != 0) {
        count++;
      }
    }
    // Visibility is only re-evaluated when the count actually changes.
    if (routeCount != count) {
      routeCount = count;
      updateMenuVisibility();
    }
  }
}
