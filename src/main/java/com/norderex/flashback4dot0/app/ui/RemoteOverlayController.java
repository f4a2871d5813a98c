/*
 * Wraps one WatchOverlayController, which it builds and owns, and passes most calls straight to
 * it. Its own work is in setRemoteControl: before the overlay attaches a remote control, the
 * listener's current video is sent to the TV if the TV plays something else. Both session checks
 * and the current position come from the overlay's attached remote control.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.gdata.SubtitleTrackSource;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.player.PlayerController;

/**
 * The phone watch screen's remote overlay: the {@link WatchOverlayController} panel, which a TV
 * connected while the screen plays takes over from the screen's video and position.
 */
public final class RemoteOverlayController {

    private final WatchOverlayController overlay;
    private final RemoteOverlayListener listener;

    public RemoteOverlayController(PlayerController player, Activity activity, ImageClient imageClient,
            SubtitleTrackSource subtitleTrackSource, Analytics analytics, RemoteOverlayListener listener) {
        overlay = new WatchOverlayController(player, activity, imageClient, subtitleTrackSource, analytics);
        this.listener = listener;
    }

    public WatchOverlayController getOverlay() {
        return overlay;
    }

    public View getView() {
        return overlay.getView();
    }

    public void setShowFullscreenInPortrait(boolean show) {
        overlay.setShowFullscreenInPortrait(show);
    }

    /**
     * A TV that plays another video is handed the screen's one first.
     */
    public void setRemoteControl(RemoteControl remoteControl) {
        String videoId = listener.getVideoId();
        // If the screen plays "abc" at 30000 ms and the TV plays another video, the TV is told to
        // play "abc" from 30000. If the TV already plays "abc", its position is left as it is. A
        // null id from the listener sends nothing.
        if (videoId != null && !videoId.equals(remoteControl.getVideoId())) {
            remoteControl.playVideo(videoId, listener.getPosition());
        }
        // Attached whether or not a video was sent, so the overlay follows the TV in both cases.
        overlay.attachRemote(remoteControl);
    }

    public void clearRemoteControl() {
        overlay.detachRemote();
    }

    public boolean hasRemoteSession() {
        return overlay.isRemoteAttached();
    }

    /**
     * Gives the same answer as hasRemoteSession; both only ask whether a remote is attached.
     */
    public boolean isActive() {
        return overlay.isRemoteAttached();
    }

    public int getRemotePosition() {
        return overlay.getRemotePosition();
    }

    public String getCurrentVideoId() {
        return overlay.getVideoId();
    }

    public void setVideo(Video video) {
        overlay.setVideo(video);
    }

    public void showError(String message) {
        overlay.showError(message);
    }

    public void resume() {
        overlay.onResume();
    }

    public void pause() {
        overlay.onPause();
    }

    /**
     * The panel lays itself out again from its layout; nothing is kept per orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
