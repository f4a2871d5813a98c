// Stand-in for the TV remote client library's lounge token fetcher: one batch call gives the tokens
// of the screens the lounge server knows, keyed by screen id.
package com.google.android.ytremote.backend.a;

import com.google.android.ytremote.backend.Lounge;
import com.google.android.ytremote.model.ScreenId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class a {
    public Map a(List screenIds) {
        Map tokens = new HashMap();
        for (Iterator iterator = screenIds.iterator(); iterator.hasNext();) {
            ScreenId screenId = (ScreenId) iterator.next();
            if (Lounge.getTv(screenId) != null) {
                tokens.put(screenId, Lounge.token(screenId));
            }
        }
        return tokens;
    }
}
