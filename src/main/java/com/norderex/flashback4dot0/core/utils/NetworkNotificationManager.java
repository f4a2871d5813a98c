/*
 * Sends one connectivity broadcast out to any number of listeners. The first addListener registers
 * the shared receiver, and removing the last listener unregisters it. Both methods are
 * synchronized, so the count and the registration change together. Delivery walks a copy-on-write
 * list, so a listener may add or remove listeners inside its own callback.
 */
package com.norderex.flashback4dot0.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners, on the main thread, each time the active network changes. It listens to
 * the system only while it has listeners.
 */
public final class NetworkNotificationManager {

    /**
     * Hears about network changes.
     */
    public interface Listener {
        void onNetworkChanged();
    }

    private final Context context;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (Listener listener : listeners) {
                listener.onNetworkChanged();
            }
        }
    };

    public NetworkNotificationManager(Context context) {
        // The application context outlives any activity, so holding it keeps the registration from
        // pinning one in memory.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void addListener(Listener listener) {
        // A duplicate add returns false and does not register again; a null listener throws.
        if (listeners.addIfAbsent(Preconditions.checkNotNull(listener)) && listeners.size() == 1) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeListener(Listener listener) {
        // Removing a listener that is not present returns false and leaves the registration alone.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }
}
