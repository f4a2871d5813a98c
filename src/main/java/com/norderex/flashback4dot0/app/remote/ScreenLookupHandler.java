/*
 * Serves pairing requests for CloudScreenManager: the pairing code goes to screenLookup.a within
 * request itself. A non-null screen goes to onResult and null becomes onError with a message-less
 * Exception; both are keyed by the same pairing code.
 */
package com.norderex.flashback4dot0.app.remote;

import com.google.android.ytremote.model.CloudScreen;
import com.google.android.ytremote.model.PairingCode;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.RequestQueue;

final class ScreenLookupHandler implements RequestQueue {

    final CloudScreenManager owner;

    final com.google.android.ytremote.backend.a.f screenLookup;

    ScreenLookupHandler(CloudScreenManager cloudScreenManager, com.google.android.ytremote.backend.a.f screenLookup) {
        owner = cloudScreenManager;
        this.screenLookup = screenLookup;
    }

    @Override
    public final void request(Object obj, Callback callback) {
        PairingCode pairingCode = (PairingCode) obj;
        CloudScreen cloudScreen = screenLookup.a(pairingCode);
        if (cloudScreen != null) {
            callback.onResult(pairingCode, cloudScreen);
        } else {
            callback.onError(pairingCode, new Exception());
        }
    }
}
