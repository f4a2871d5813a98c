/*
 * Callbacks that a RemoteControl uses to report the TV's video, player state, mute, queue and
 * session state.
 */
package com.norderex.flashback4dot0.app.remote;

import java.util.List;

/**
 * Hears what a {@link RemoteControl}'s TV does.
 */
public interface RemoteControlListener {

    void onVideoChanged(String videoId);

    void onPlayerStateChanged(RemoteControl.RemotePlayerState state);

    void onMuteChanged(boolean muted);

    void onQueueChanged(List queue);

    void onUpdate();

    void onStateChanged(RemoteControl.State state);
}
