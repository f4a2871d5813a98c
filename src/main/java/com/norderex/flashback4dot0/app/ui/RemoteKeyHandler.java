/*
 * Decides for each key whether a remote control takes it, and sends the matching command with an
 * analytics event. takesKey is the single rule used by both key down and key up, so the two
 * answers agree while the remote control and the preference stay the same. With no remote control
 * set, no key is taken and the screen keeps its normal behaviour.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteControl.RemotePlayerState;
import com.norderex.flashback4dot0.core.Analytics;

/**
 * Hands the volume and media keys of a screen to the TV's remote control while one is set. A key
 * it takes is taken on both key down and key up, so the screen does not act on it as well.
 */
public final class RemoteKeyHandler {

    /**
     * Whether the volume keys change the TV's volume while a remote control is set; on unless set
     * to false.
     */
    public static final String VOLUME_KEYS_KEY = "remote_volume_keys";

    private final Activity activity;
    private final Analytics analytics;
    private final SharedPreferences preferences;
    /**
     * Null until setRemoteControl runs and again after clearRemoteControl; while it is null,
     * takesKey returns false for every key.
     */
    private RemoteControl remoteControl;

    public RemoteKeyHandler(Activity activity, Analytics analytics, SharedPreferences preferences) {
        this.activity = activity;
        this.analytics = analytics;
        this.preferences = preferences;
    }

    public void setRemoteControl(RemoteControl remoteControl) {
        this.remoteControl = remoteControl;
    }

    public void clearRemoteControl() {
        this.remoteControl = null;
    }

    /**
     * Forwards the key to the remote control. Returns whether the key was taken.
     */
    public boolean handleKeyDown(int keyCode) {
        // Every key that passes this check has a case below, so the method returns true only after
        // a command has been sent.
        if (!takesKey(keyCode)) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                remoteControl.volumeUp();
                track("RemoteVolumeUp");
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                remoteControl.volumeDown();
                track("RemoteVolumeDown");
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Pauses what plays (or is about to play), plays anything else.
                RemotePlayerState state = remoteControl.getPlayerState();
                // A buffering player counts as playing, so pressing the key while the TV is
                // loading pauses it.
                if (state == RemotePlayerState.PLAYING || state == RemotePlayerState.BUFFERING) {
                    remoteControl.pause();
                    track("RemotePause");
                } else {
                    remoteControl.play();
                    track("RemotePlay");
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                remoteControl.play();
                track("RemotePlay");
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                remoteControl.pause();
                track("RemotePause");
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                remoteControl.next();
                track("RemoteNext");
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                remoteControl.previous();
                track("RemotePrevious");
                break;
        }
        return true;
    }

    /**
     * Returns whether the key is one that handleKeyDown takes; nothing is sent on key up.
     */
    public boolean handleKeyUp(int keyCode) {
        // Gives the same answer as key down for the same key, so a taken key's up event is taken
        // too. If the remote control or the preference changes between down and up, the answers
        // can differ.
        return takesKey(keyCode);
    }

    private boolean takesKey(int keyCode) {
        if (remoteControl == null) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The preference is read on every press and defaults to true when it is missing,
                // so a change takes effect on the next key.
                return preferences.getBoolean(VOLUME_KEYS_KEY, true);
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                return true;
            default:
                return false;
        }
    }

    private void track(String event) {
        // The event is labelled with the activity's simple class name, so the same key is told
        // apart by screen.
        analytics.trackEvent(event, activity.getClass().getSimpleName());
    }
}
