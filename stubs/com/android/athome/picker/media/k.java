// Stand-in for the home-device media route picker library, handing on to the platform's
// android.media.MediaRouter: the router of a context, its callbacks and its routes.
package com.android.athome.picker.media;

import android.content.Context;
import android.media.MediaRouter;

public final class k {
    private k() {
    }

    /** The media router. */
    public static Object a(Context context) {
        return context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
    }

    /** Adds the callback for routes of the given types. */
    public static void a(Object router, int types, c callback) {
        ((MediaRouter) router).addCallback(types, callback);
    }

    /** Removes the callback. */
    public static void b(Object router, c callback) {
        ((MediaRouter) router).removeCallback(callback);
    }

    /** The number of routes. */
    public static int a(Object router) {
        return ((MediaRouter) router).getRouteCount();
    }

    /** The route at the index. */
    public static Object a(Object router, int index) {
        return ((MediaRouter) router).getRouteAt(index);
    }
}
