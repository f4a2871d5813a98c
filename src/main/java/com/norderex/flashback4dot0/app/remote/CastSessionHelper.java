/*
 * Drives a TV screen through its Lounge.Tv. connect swaps the TV listener, marks the session as
 * CONNECTING, reads the TV and installs this as the manager's remote control. Each TV notification
 * is posted to the main thread as update, which compares the TV's online flag, queue, video and
 * state with the cached values and tells listeners of the differences. Commands go straight to the
 * TV, and their effects come back through update.
 */
package com.norderex.flashback4dot0.app.remote;

import android.os.Handler;
import android.os.Looper;

import com.google.android.ytremote.backend.Lounge;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The session with the TV screen that plays the videos of the watch screen, through the lounge
 * server. Once connected it is the remote control of the {@link RemoteControlManager}; what the
 * TV does reaches the listeners on the main thread.
 */
public final class CastSessionHelper implements RemoteControl {

    private static final int VOLUME_STEP = 10;

    private final RemoteControlManager remoteControlManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set listeners = new CopyOnWriteArraySet();
    private final Set registered = new CopyOnWriteArraySet();
    /**
     * Whatever thread the TV calls this on, update later runs on the main thread, so the cached
     * fields are updated there.
     */
    private final Runnable tvListener = new Runnable() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            });
        }
    };

    private CloudScreenEntry screen;
    private Lounge.Tv tv;
    private State state = State.OFFLINE;
    private String videoId;
    private RemotePlayerState playerState = RemotePlayerState.UNSTARTED;
    /**
     * The cached values start as OFFLINE, UNSTARTED and an empty queue, and update reports changes
     * relative to them.
     */
    private List queue = Collections.EMPTY_LIST;

    public CastSessionHelper(RemoteControlManager remoteControlManager) {
        this.remoteControlManager = remoteControlManager;
    }

    /**
     * Connects to the screen, leaving the one connected before; runs on the main thread.
     */
    public void connect(CloudScreenEntry screen) {
        if (tv != null) {
            // Removing the listener from the old TV stops its notifications from reading the new
            // one.
            tv.removeListener(tvListener);
        }
        this.screen = screen;
        tv = Lounge.getTv(screen.getScreen().getScreenId());
        setState(State.CONNECTING);
        tv.addListener(tvListener);
        update();
        remoteControlManager.setRemoteControl(this);
    }

    @Override
    public void playVideo(String videoId, int positionMs) {
        tv.setVideo(videoId, positionMs);
    }

    public void addToQueue(String videoId) {
        tv.addToQueue(videoId);
    }

    public void seekTo(int positionMs) {
        tv.seekTo(positionMs);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public RemotePlayerState getPlayerState() {
        return playerState;
    }

    @Override
    public ConnectedScreen getScreen() {
        return screen;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public List getQueue() {
        return queue;
    }

    @Override
    public void addListener(RemoteControlListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(RemoteControlListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the TV again; returns whether the listener was not registered yet.
     */
    @Override
    public boolean register(RemoteControlListener listener) {
        // Before any connect there is no TV to read.
        if (tv != null) {
            update();
        }
        return registered.add(listener);
    }

    @Override
    public void unregister(RemoteControlListener listener) {
        registered.remove(listener);
    }

    @Override
    public void refresh(RemoteControlListener listener) {
        if (tv != null) {
            update();
        }
        listener.onStateChanged(state);
        if (state == State.CONNECTED) {
            listener.onPlayerStateChanged(playerState);
        }
    }

    @Override
    public void play() {
        // The enum name travels as the state string. update parses the TV's string back with
        // valueOf, so the names must match both ways.
        tv.setState(RemotePlayerState.PLAYING.name());
    }

    @Override
    public void pause() {
        tv.setState(RemotePlayerState.PAUSED.name());
    }

    @Override
    public void next() {
        // The skip is relative: 1 moves forward one queue entry and -1 moves back one.
        tv.skip(1);
    }

    @Override
    public void previous() {
        tv.skip(-1);
    }

    @Override
    public void volumeUp() {
        // The step is sent as a relative change, so the TV applies it to its own current level.
        tv.changeVolume(VOLUME_STEP);
    }

    @Override
    public void volumeDown() {
        tv.changeVolume(-VOLUME_STEP);
    }

    /**
     * Reads the TV and tells the listeners what changed since the last read.
     */
    void update() {
        // The connection state is settled first, so that listeners hear CONNECTED before any
        // queue, video or player changes.
        setState(tv.isOnline() ? State.CONNECTED : State.OFFLINE);
        if (state != State.CONNECTED) {
            // An offline TV is no longer the screens' remote control.
            if (remoteControlManager.getRemoteControl() == this) {
                remoteControlManager.setRemoteControl(null);
            }
            return;
        }
        List newQueue = tv.getQueue();
        // List.equals compares element by element. For example, the same ids in the same order
        // fire nothing. A connected TV whose queue is empty matches the initial empty list, so no
        // event fires.
        if (!newQueue.equals(queue)) {
            queue = newQueue;
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((RemoteControlListener) iterator.next()).onQueueChanged(queue);
            }
        }
        String newVideoId = tv.getVideoId();
        // A null id from the TV keeps the last known video, and no event fires.
        if (newVideoId != null && !newVideoId.equals(videoId)) {
            videoId = newVideoId;
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((RemoteControlListener) iterator.next()).onVideoChanged(videoId);
            }
        }
        // The TV's state must be one of the RemotePlayerState names. valueOf throws
        // IllegalArgumentException for any other string and NullPointerException for null.
        RemotePlayerState newPlayerState = RemotePlayerState.valueOf(tv.getState());
        if (newPlayerState != playerState) {
            playerState = newPlayerState;
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((RemoteControlListener) iterator.next()).onPlayerStateChanged(playerState);
            }
        }
    }

    private void setState(State newState) {
        if (newState != state) {
            state = newState;
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ((RemoteControlListener) iterator.next()).onStateChanged(state);
            }
        }
    }
}
