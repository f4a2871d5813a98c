/*
 * Records a newly paired screen in the owner's screen list and saves the list. Everything runs
 * while holding the owner's monitor, so runs of this task never interleave. The saved screens are
 * loaded on first use. Any entry with the same screen id is removed and the new screen is
 * appended, then the ids and names are written back as two comma-joined preference strings.
 */
package com.norderex.flashback4dot0.app.remote;

import android.text.TextUtils;

import com.google.android.ytremote.model.CloudScreen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Puts a newly paired screen into the screen list, in place of an earlier pairing of the same
 * screen, and saves the list's ids and names into the preferences.
 */
final class PairedScreenTask implements Runnable {

    final CloudScreenManager owner;

    final CloudScreen screen;

    PairedScreenTask(CloudScreenManager owner, CloudScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public final void run() {
        synchronized (owner) {
            // The saved list is loaded only once per owner, before the first change, so the save
            // below does not drop earlier pairings.
            if (!owner.loaded) {
                owner.loaded = true;
                owner.screens.addAll(CloudScreenManager.loadScreensFromPreferences(owner.preferences));
            }
            for (Iterator iterator = owner.screens.iterator(); iterator.hasNext();) {
                if (((CloudScreen) iterator.next()).getScreenId().equals(screen.getScreenId())) {
                    iterator.remove();
                }
            }
            // A screen that is paired again moves to the end of the list with its newest name.
            owner.screens.add(screen);
            List ids = new ArrayList();
            List names = new ArrayList();
            for (Iterator iterator = owner.screens.iterator(); iterator.hasNext();) {
                CloudScreen saved = (CloudScreen) iterator.next();
                ids.add(saved.getScreenId().toString());
                names.add(saved.getName());
            }
            // The two strings are parallel: the nth id belongs to the nth name. commit writes them
            // before run returns.
            owner.preferences.edit().putString("screenIds", TextUtils.join(",", ids))
                    .putString("screenNames", TextUtils.join(",", names)).commit();
        }
    }
}
