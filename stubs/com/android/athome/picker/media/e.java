// Stand-in for the home-device media route picker library, handing on to the platform's
// android.app.MediaRouteButton: sets the route types of a media route button action view.
package com.android.athome.picker.media;

import android.app.MediaRouteButton;
import android.view.View;

public final class e {
    private e() {
    }

    public static void a(View view, int types) {
        ((MediaRouteButton) view).setRouteTypes(types);
    }
}
