/*
 * Sits between the pairing lookup and the caller's callback: errors pass straight through, and on
 * success it picks the screen's name before reporting it.
 */
package com.norderex.flashback4dot0.app.remote;

import android.text.TextUtils;

import com.google.android.ytremote.model.CloudScreen;
import com.google.android.ytremote.model.PairingCode;
import com.norderex.flashback4dot0.core.async.Callback;

final class NameScreenCallback implements Callback {

    final CloudScreenManager owner;

    final String newName;
    final Callback callback;

    NameScreenCallback(CloudScreenManager cloudScreenManager, String newName, Callback callback) {
        owner = cloudScreenManager;
        this.newName = newName;
        this.callback = callback;
    }

    @Override
    public final void onError(Object obj, Exception exception) {
        PairingCode pairingCode = (PairingCode) obj;
        callback.onError(pairingCode, exception);
    }

    @Override
    public final void onResult(Object pairingObj, Object screenObj) {
        PairingCode pairingCode = (PairingCode) pairingObj;
        CloudScreen screen = (CloudScreen) screenObj;
        // A caller-given name wins; otherwise the looked-up name is kept unless it is empty, and
        // then the next unused numbered default is taken, which can trigger the saved screen load.
        if (!TextUtils.isEmpty(newName)){
            screen = screen.withName(newName);
        }else {
            if (TextUtils.isEmpty(screen.getName()))
                screen = screen.withName(owner.nextDefaultScreenName());
        }
        // The task is only queued on the executor, so the caller's callback below can fire before
        // it runs.
        owner.executor.execute(new PairedScreenTask(owner, screen));
        callback.onResult(pairingCode, new CloudScreenEntry(screen));
    }
}
