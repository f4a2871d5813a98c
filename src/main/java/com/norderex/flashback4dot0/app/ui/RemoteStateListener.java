/*
 * Follows the remote control's player and connection states to drive the now-playing notification.
 * A non-null video id starts a chain that runs SignInCallback, then the video-info callback, then
 * ThumbnailCallback, and ends in NotificationHelper.show. A null id, an ended player, or an
 * offline, error or sleeping connection cancels the notification. Ended, offline and error states
 * also post a TimeoutTask that refreshes the remote after 15 seconds, and playing-like, connecting
 * and connected states remove it. The constructor adds the listener, start registers and
 * refreshes, and stop unregisters only if registration succeeded.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteControl.RemotePlayerState;
import com.norderex.flashback4dot0.app.remote.RemoteControl.State;
import com.norderex.flashback4dot0.app.remote.RemoteControlListener;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.List;

/**
 * Watches a remote control and keeps the notification of its {@link NowPlayingNotifier} up to date.
 */
final class RemoteStateListener implements RemoteControlListener {
	final RemoteControl remoteControl;
	private boolean registered;
	final NowPlayingNotifier owner;
	private final Runnable timeoutTask;

	public RemoteStateListener(NowPlayingNotifier nowPlayingNotifier, RemoteControl remoteControl) {
		this.owner = nowPlayingNotifier;
		this.remoteControl = Preconditions.checkNotNull(remoteControl,
				"remoteControl must not be null");
		remoteControl.addListener(this);
		timeoutTask = new TimeoutTask(this, nowPlayingNotifier);
	}

	public void start() {
		// Keeps the register result so that stop skips unregister when registration failed.
		registered = remoteControl.register(this);
		remoteControl.refresh(this);
	}

	public void stop() {
		if (registered) {
			remoteControl.unregister(this);
		}
	}

	@Override
	public void onVideoChanged(String videoId) {
		if (videoId == null) {
			owner.notificationHelper.cancel();
		} else {
			owner.userAuthorizer.authorize(new SignInCallback(owner, videoId));
		}
	}

	@Override
	public void onPlayerStateChanged(RemotePlayerState newState) {
		if (newState == RemotePlayerState.ENDED) {
			scheduleTimeout();
			owner.notificationHelper.cancel();
		} else if (newState == RemotePlayerState.PLAYING
				|| newState == RemotePlayerState.BUFFERING
				|| newState == RemotePlayerState.ADVERTISEMENT) {
			owner.handler.removeCallbacks(timeoutTask);
			// Reads the current id from the remote rather than reusing an earlier one, so a null
			// id here cancels the notification.
			String videoId = remoteControl.getVideoId();
			onVideoChanged(videoId);
		}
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
	public void onStateChanged(State newState) {
		switch (newState) {
		case OFFLINE:
		case ERROR:
			owner.notificationHelper.cancel();
			scheduleTimeout();
			break;
		case SLEEP:
			owner.notificationHelper.cancel();
			break;
		case CONNECTED:
			owner.connectedScreen = remoteControl.getScreen();
			owner.handler.removeCallbacks(timeoutTask);
			remoteControl.unregister(this);
			break;
		case CONNECTING:
			owner.connectedScreen = remoteControl.getScreen();
			owner.handler.removeCallbacks(timeoutTask);
			break;
		}
	}

	private void scheduleTimeout() {
		owner.handler.postDelayed(timeoutTask, 15000);
	}
}
