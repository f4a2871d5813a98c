/*
 * Gives every RemoteControlListener callback an empty body, covering video, player state, mute,
 * queue, update and connection state events, so a subclass overrides only the events it reacts to
 * and every other event is dropped.
 */
package com.norderex.flashback4dot0.app.remote;

import java.util.List;

/**
 * A {@link RemoteControlListener} that ignores every event; subclasses take the ones they need.
 */
public abstract class RemoteStateAdapter implements RemoteControlListener {

    @Override
    public void onVideoChanged(String videoId) {
    }

    @Override
    public void onPlayerStateChanged(RemoteControl.RemotePlayerState state) {
    }

    @Override
    public void onMuteChanged(boolean muted) {
    }

    @Override
    public void onQueueChanged(List queue) {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onStateChanged(RemoteControl.State state) {
    }
}
