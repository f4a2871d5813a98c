// Stand-in for the home-device media route picker library, handing on to the platform's
// android.media.MediaRouter.RouteInfo: the route types a route supports.
package com.android.athome.picker.media;

import android.media.MediaRouter;

public final class q {
    private q() {
    }

    public static int d(Object route) {
        return ((MediaRouter.RouteInfo) route).getSupportedTypes();
    }
}
