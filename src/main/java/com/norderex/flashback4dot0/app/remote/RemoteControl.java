/*
 * Is the common interface of the TV controls. It exposes the session and player states, the
 * current video and queue, listener management, and playback commands. Commands only send
 * requests; the results reach listeners through RemoteControlListener callbacks after the control
 * reads the TV again.
 */
package com.norderex.flashback4dot0.app.remote;

import java.util.List;

/**
 * The player of the connected TV screen, as the phone and tablet screens drive it.
 */
public interface RemoteControl {

    /**
     * How the session with the TV stands.
     */
    enum State {
        OFFLINE, CONNECTING, CONNECTED, SLEEP, ERROR
    }

    /**
     * What the TV's player is doing.
     */
    enum RemotePlayerState {
        UNSTARTED, PLAYING, PAUSED, BUFFERING, ENDED, ADVERTISEMENT
    }

    /**
     * Whether this device can drive a TV at all.
     */
    boolean isEnabled();

    State getState();

    RemotePlayerState getPlayerState();

    /**
     * The screen of the session, or null before one is connected.
     */
    ConnectedScreen getScreen();

    /**
     * The video the TV plays, or null for none.
     */
    String getVideoId();

    /**
     * The video ids of the TV's queue.
     */
    List getQueue();

    void addListener(RemoteControlListener listener);

    /**
     * Adds a listener of the queue's changes (onQueueChanged), as addListener does.
     */
    default void addQueueListener(RemoteControlListener listener) {
        // Queue changes reach the ordinary listeners, so this default only delegates and needs no
        // separate set of listeners.
        addListener(listener);
    }

    void removeListener(RemoteControlListener listener);

    /**
     * Asks for the session with the TV to be kept up; returns whether the listener was taken.
     */
    boolean register(RemoteControlListener listener);

    void unregister(RemoteControlListener listener);

    /**
     * Reads the TV's state again and tells it to the listener.
     */
    void refresh(RemoteControlListener listener);

    /**
     * Plays the video on the TV from the position, in milliseconds.
     */
    void playVideo(String videoId, int positionMs);

    void play();

    void pause();

    /**
     * Plays the next video of the TV's queue.
     */
    void next();

    /**
     * Plays the previous video of the TV's queue.
     */
    void previous();

    /**
     * Raises the TV's volume by one step.
     */
    void volumeUp();

    /**
     * Lowers the TV's volume by one step.
     */
    void volumeDown();
}
