// Stand-in for the home-device media route picker library, handing on to the platform's
// android.media.MediaRouter: the route callback base. a(route) hears a route added, b(route) a
// route removed.
package com.android.athome.picker.media;

import android.media.MediaRouter;

public class c extends MediaRouter.SimpleCallback {
    public void a(Object route) {
    }

    public void b(Object route) {
    }

    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        a(route);
    }

    @Override
    public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
        b(route);
    }
}
