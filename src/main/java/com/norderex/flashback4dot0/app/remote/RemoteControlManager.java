/*
 * Holds the single current remote control for the app and passes each change of it to the
 * registered RemoteListeners. Controls install themselves when they connect and clear it when they
 * go away.
 */
package com.norderex.flashback4dot0.app.remote;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the remote control of the connected TV screen, shared by all screens of the app, and
 * tells its listeners when it changes. Screens start it while they are visible and stop it when
 * they go away.
 */
public final class RemoteControlManager {

    /**
     * A listener added twice is held once, so it hears each change once.
     */
    private final Set listeners = new CopyOnWriteArraySet();

    /**
     * This is null until a control connects, and null again after one clears it.
     */
    private RemoteControl remoteControl;

    /**
     * A screen that uses the remote control became visible; the manager keeps nothing for it.
     */
    public void start() {
    }

    /**
     * That screen went away.
     */
    public void stop() {
    }

    public void addListener(RemoteListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RemoteListener listener) {
        listeners.remove(listener);
    }

    /**
     * The remote control of the connected screen, or null while no TV screen is connected.
     */
    public RemoteControl getRemoteControl() {
        return remoteControl;
    }

    /**
     * Called on the main thread when a screen connects (with its remote control) or goes away
     * (with null). The listeners hear it only when it differs from the current one.
     */
    public void setRemoteControl(RemoteControl remoteControl) {
        // The comparison is by identity, so setting the same control again, or null when it is
        // already null, tells no one.
        if (this.remoteControl == remoteControl) {
            return;
        }
        this.remoteControl = remoteControl;
        // The iteration uses a snapshot of the set, so a listener may add or remove listeners
        // while it is being told.
        for (Object listener : listeners) {
            ((RemoteListener) listener).setRemoteControl(remoteControl);
        }
    }
}
