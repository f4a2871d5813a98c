package com.norderex.flashback4dot0.app.remote;

/**
 * Hears the {@link RemoteControlManager} when the remote control of the connected TV screen
 * changes.
 */
public interface RemoteListener {

    /**
     * Called with the remote control of the newly connected screen, or with null when no screen
     * is connected any more.
     */
    void setRemoteControl(RemoteControl remoteControl);
}
