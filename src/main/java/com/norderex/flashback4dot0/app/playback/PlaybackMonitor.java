/*
 * Keeps the screen bright and on while a video plays. It reacts to the player's message codes:
 * MESSAGE_PLAYING takes the wake lock, and pause, stop, end or error let it go. Every other
 * message is ignored.
 */
package com.norderex.flashback4dot0.app.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.player.PlayerController;

/**
 * Hears the player's messages and keeps the screen on while a video plays: from "playing" until
 * the player pauses, stops, ends or fails.
 */
public final class PlaybackMonitor extends Handler {

    private final PowerManager.WakeLock wakeLock;

    public PlaybackMonitor(YouTubeApplication app) {
        // Binding to the main looper makes handleMessage run on the main thread, whichever thread
        // sends the messages.
        super(Looper.getMainLooper());
        PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "flashback:playback");
        // With reference counting off, repeated MESSAGE_PLAYING acquires do not stack, so a single
        // release always frees the lock.
        wakeLock.setReferenceCounted(false);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PlayerController.MESSAGE_PLAYING:
                wakeLock.acquire();
                break;
            case PlayerController.MESSAGE_PAUSED:
            case PlayerController.MESSAGE_STOPPED:
            case PlayerController.MESSAGE_ENDED:
            case PlayerController.MESSAGE_ERROR:
                // The check makes a pause, stop, end or error that arrives with no play before it
                // do nothing.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                break;
            default:
                break;
        }
    }
}
