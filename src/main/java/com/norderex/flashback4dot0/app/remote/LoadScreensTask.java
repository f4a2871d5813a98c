/*
 * Builds the list of reachable screens for loadScreens in three passes over the manager's state,
 * after the one-time preference load. First, the ids of permanent screens with no cached lounge
 * token go to tokenFetcher.a, and the map it returns is merged into loungeTokens. Next, each
 * permanent screen is kept only with its token attached, other screens as they are. Last, that
 * list goes to accessChecker.a, and only screens present as keys in its returned map are reported,
 * as CloudScreenEntry objects.
 */
package com.norderex.flashback4dot0.app.remote;

import com.google.android.ytremote.model.CloudScreen;
import com.google.android.ytremote.model.LoungeToken;
import com.norderex.flashback4dot0.core.async.Callback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class LoadScreensTask implements Runnable {

    final CloudScreenManager owner;

    final Callback callback;

    LoadScreensTask(CloudScreenManager cloudScreenManager, Callback callback) {
        owner = cloudScreenManager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        synchronized (owner) {
            if (!owner.loaded) {
                owner.loaded = true;
                owner.screens.addAll(CloudScreenManager.loadScreensFromPreferences(owner.preferences));
            }
        }

        // permanent screens still lacking a lounge token
        List screenIds = new ArrayList();
        for (Iterator iterator = owner.screens.iterator(); iterator.hasNext();) {
            CloudScreen screen = (CloudScreen) iterator.next();
            if (screen.getAccessType() != CloudScreen.AccessType.PERMANENT || owner.loungeTokens.containsKey(screen.getScreenId()))
                continue;
            screenIds.add(screen.getScreenId());
        }

        owner.loungeTokens.putAll(owner.tokenFetcher.a(screenIds));
        List cloudScreens = new ArrayList();
        for (Iterator iterator = owner.screens.iterator(); iterator.hasNext();) {
            CloudScreen screen = (CloudScreen) iterator.next();
            if (screen.getAccessType() == CloudScreen.AccessType.PERMANENT) {
                if (owner.loungeTokens.containsKey(screen.getScreenId()))
                    cloudScreens.add(screen.withLoungeToken((LoungeToken) owner.loungeTokens.get(screen.getScreenId())));
                // A permanent screen still without a token after the merge is dropped here, so it
                // never reaches the access check.
                continue;
            }
            cloudScreens.add(screen);
        }

        Map availableScreens = owner.accessChecker.a(cloudScreens);
        List screens = new ArrayList();
        for (Iterator iterator = cloudScreens.iterator(); iterator.hasNext();) {
            CloudScreen screen = (CloudScreen) iterator.next();
            // Membership is tested on the screen objects built above, including the copies made by
            // withLoungeToken.
            if (availableScreens.containsKey(screen))
                screens.add(new CloudScreenEntry(screen));
        }

        callback.onResult(null, screens);
    }
}
