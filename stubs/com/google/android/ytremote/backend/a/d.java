// Stand-in for the TV remote client library's availability check: the screens whose TV is online,
// each mapped to true.
package com.google.android.ytremote.backend.a;

import com.google.android.ytremote.backend.Lounge;
import com.google.android.ytremote.model.CloudScreen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class d {
    public Map a(List screens) {
        Map available = new HashMap();
        for (Iterator iterator = screens.iterator(); iterator.hasNext();) {
            CloudScreen screen = (CloudScreen) iterator.next();
            Lounge.Tv tv = Lounge.getTv(screen.getScreenId());
            if (tv != null && tv.isOnline()) {
                available.put(screen, Boolean.TRUE);
            }
        }
        return available;
    }
}
