/*
 * Wraps a PlaybackControl so that toggle, next, confirm and exit requests posted from any thread
 * reach it later on the main thread as Handler messages, in the order posted; seekTo is the
 * exception and calls the control directly.
 */
package com.norderex.flashback4dot0.core.player;

import android.os.Handler;
import android.os.Looper;

import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Carries media actions to a PlaybackControl on the main thread, whichever thread asks for them.
 */
public final class MediaActionHelper {

    /**
     * The actions a media key or a remote can ask for.
     */
    public enum Action {
        TOGGLE_PLAYBACK,
        NEXT,
        CONFIRM,
        EXIT
    }

    /** The message that carries an Action in its obj. */
    static final int MESSAGE_ACTION = 234;

    private final PlaybackControl control;
    private final Handler handler;

    public MediaActionHelper(PlaybackControl control) {
        this.control = Preconditions.checkNotNull(control, "control cannot be null");
        // Messages go to an ActionMessageHandler made with this helper rather than to a
        // handleMessage override.
        handler = new Handler(Looper.getMainLooper(), new ActionMessageHandler(this));
    }

    /**
     * Queues the action; it runs on the main thread, after those queued before it.
     */
    public void post(Action action) {
        handler.obtainMessage(MESSAGE_ACTION, Preconditions.checkNotNull(action)).sendToTarget();
    }

    public void seekTo(int positionMillis) {
        // Runs on the caller's thread, not through the handler; startSeek comes first, as
        // PlaybackControl expects before seekTo.
        control.startSeek();
        control.seekTo(positionMillis);
    }

    void perform(Action action) {
        switch (action) {
            case TOGGLE_PLAYBACK:
                control.togglePlayback();
                break;
            case NEXT:
                control.next();
                break;
            case CONFIRM:
                control.confirm();
                break;
            case EXIT:
                control.exit();
                break;
        }
    }
}
