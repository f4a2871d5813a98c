/*
 * Looks up a TV screen by its SSDP id on the given executor and reports the outcome through the
 * callback, keyed by that same id.
 */
package com.norderex.flashback4dot0.app.remote;

import com.google.android.ytremote.backend.Lounge;
import com.google.android.ytremote.model.CloudScreen;
import com.google.android.ytremote.model.SsdpId;
import com.norderex.flashback4dot0.core.async.Callback;

import java.util.concurrent.Executor;

/**
 * Finds a TV screen on the local network by its SSDP id, off the main thread.
 */
public final class SsdpRouter {

    private final Executor executor;

    public SsdpRouter(Executor executor) {
        this.executor = executor;
    }

    /**
     * Reports the screen's {@link CloudScreenEntry} keyed by the id, or an error when no screen
     * answers to it.
     */
    public void connect(final SsdpId ssdpId, final Callback callback) {
        // Both the lookup and the callback run on the executor's thread, so a callback that
        // touches views has to move to the main thread itself.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CloudScreen screen = Lounge.find(ssdpId);
                if (screen != null) {
                    callback.onResult(ssdpId, new CloudScreenEntry(screen));
                } else {
                    // The error carries no message; the id it is keyed by is the only sign of
                    // which lookup failed.
                    callback.onError(ssdpId, new Exception());
                }
            }
        });
    }
}
