/*
 * Keeps the list of cloud screens known to the app and serves pairing and loading requests against
 * it. The list is filled lazily from two comma-separated preference strings. Pairing goes through
 * a RequestQueue built by RequesterHolder around a ScreenLookupHandler, whose result passes to a
 * NameScreenCallback; loading runs LoadScreensTask or LoadSavedScreensTask on the executor. Those
 * helpers read and change screens, loaded and loungeTokens directly. Whichever of
 * nextDefaultScreenName and the two load tasks runs first, under the manager's monitor, performs
 * the single preference load and sets loaded.
 */
package com.norderex.flashback4dot0.app.remote;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.ytremote.model.CloudScreen;
import com.google.android.ytremote.model.PairingCode;
import com.google.android.ytremote.model.ScreenId;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.RequesterHolder;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class CloudScreenManager implements ScreenManager {

    final Executor executor;

    final SharedPreferences preferences;

    private final Resources resources;

    /**
     * Receives the stored screens in preference order; the preference load adds to it at most
     * once, guarded by loaded.
     */
    final List screens;


    private final RequestQueue pairingHandler;

    final com.google.android.ytremote.backend.a.a tokenFetcher;
    
    final com.google.android.ytremote.backend.a.d accessChecker;

    boolean loaded;

    /**
     * Keyed by ScreenId; LoadScreensTask merges new entries in and keeps them across loads, so a
     * screen that has an entry is not asked for again.
     */
    final Map loungeTokens;

    public CloudScreenManager(Executor executor, SharedPreferences preferences, Resources resources) {
        this.executor = Preconditions.checkNotNull(executor, "executor can not be null");
        this.preferences = Preconditions.checkNotNull(preferences, "preferences can not be null");
        this.resources = Preconditions.checkNotNull(resources, "resources can not be null");
        com.google.android.ytremote.backend.a.f lookup = new com.google.android.ytremote.backend.a.f();
        this.pairingHandler = RequesterHolder.create(executor, new ScreenLookupHandler(this, lookup));
        tokenFetcher = new com.google.android.ytremote.backend.a.a();
        this.accessChecker = new com.google.android.ytremote.backend.a.d();
        screens = new ArrayList();
        loungeTokens = new HashMap();
    }

    @Override
    public final void pair(String screenName, PairingCode code, Callback callback) {
        pairingHandler.request(code, new NameScreenCallback(this, screenName, callback));
    }

    @Override
    public final void loadScreens(Callback callback) {
        executor.execute(new LoadScreensTask(this, callback));
    }

    @Override
    public final void loadSavedScreens(Callback callback) {
        executor.execute(new LoadSavedScreensTask(this, callback));
    }

    private CloudScreen findScreenByName(String name) {
        for (Iterator iterator = screens.iterator(); iterator.hasNext();) {
            CloudScreen screen = (CloudScreen) iterator.next();
            if (screen.getName().equals(name))
                return screen;
        }

        return null;
    }

    /**
     * Loads saved screens first, like the load tasks, so a stored name is not handed out twice;
     * loaded is set even when nothing is saved. Example: if saved screens use the names for 1 and
     * 2, the loop returns the name for 3.
     */
    final String nextDefaultScreenName() {
        synchronized (this) {
            if (!loaded) {
                loaded = true;
                if (preferences.contains("screenIds")) {
                    screens.addAll(loadScreensFromPreferences(preferences));
                }
            }
        }
        // first numbered name that no known screen uses yet
        for (int i = 1;; i++) {
            String screenName = resources.getString(R.string.screen_name, i);
            if (findScreenByName(screenName) == null) {
                return screenName;
            }
        }
    }

    /**
     * Pairs the split ids and names by position; the -1 limit keeps trailing empty entries so
     * indices line up, and empty ids are skipped. Example: ids "x,,y" with names "One,,Two" give
     * screen x named One and y named Two.
     */
    static List loadScreensFromPreferences(SharedPreferences preferences) {
        List screens;
        if (!preferences.contains("screenIds")) {
            screens = Collections.emptyList();
        } else {
            String screenIds[] = preferences.getString("screenIds", "").split(",", -1);
            String screenNames[] = preferences.getString("screenNames", "").split(",", -1);
            screens = new ArrayList();
            for (int i = 0; i < screenIds.length; i++) {
                String screenId = screenIds[i];
                if (!TextUtils.isEmpty(screenId)) {
                    screens.add(new CloudScreen(new ScreenId(screenId), screenNames[i], null));
                }
            }

        }
        return screens;
    }
}
