/*
 * Reports the saved screens to the callback, with a null key and without any network step, after
 * the one-time preference load if nothing has loaded yet; each known screen is wrapped in a
 * CloudScreenEntry.
 */
package com.norderex.flashback4dot0.app.remote;

import com.google.android.ytremote.model.CloudScreen;
import com.norderex.flashback4dot0.core.async.Callback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LoadSavedScreensTask implements Runnable {

    final CloudScreenManager owner;

    final Callback callback;

    LoadSavedScreensTask(CloudScreenManager cloudScreenManager, Callback callback) {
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

        List cloudScreens = new ArrayList();
        for (Iterator iterator = owner.screens.iterator(); iterator.hasNext();) {
            CloudScreen screen = (CloudScreen) iterator.next();

            cloudScreens.add(new CloudScreenEntry(screen));
        }

        callback.onResult(null, cloudScreens);
    }
}
