/*
 * Shows a dialog of the router's routes by name and selects the tapped route for all the media
 * types it supports.
 */
package com.norderex.flashback4dot0.routes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRouter;

import com.norderex.flashback4dot0.R;

/**
 * Lets the user pick where media plays: a dialog lists the media router's routes, and picking one
 * selects it.
 */
public final class RouteChooser {

  private RouteChooser() {
  }

  public static void show(final MediaRouter mediaRouter, Context context) {
    // Routes are copied once, with their display names, so the tapped index finds the same route
    // whose name was listed even if the router's list changes later.
    final MediaRouter.RouteInfo[] routes = new MediaRouter.RouteInfo[mediaRouter.getRouteCount()];
    CharSequence[] names = new CharSequence[routes.length];
    for (int i = 0; i < routes.length; i++) {
      routes[i] = mediaRouter.getRouteAt(i);
      names[i] = routes[i].getName(context);
    }
    new AlertDialog.Builder(context)
        .setTitle(R.string.route_chooser_title)
        .setItems(names, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            mediaRouter.selectRoute(routes[which].getSupportedTypes(), routes[which]);
          }
        })
        .show();
  }
}
