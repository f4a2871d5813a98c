package com.norderex.flashback4dot0.app.ui;

/**
 * Refreshes the remote control once the delay posted by {@link RemoteStateListener} has passed.
 */
final class TimeoutTask implements Runnable {
	final RemoteStateListener listener;
	final NowPlayingNotifier owner;

	TimeoutTask(RemoteStateListener listener, NowPlayingNotifier nowPlayingNotifier) {
		this.listener = listener;
		this.owner = nowPlayingNotifier;
	}

	/**
	 * Runs on the notifier's handler after the delay set by RemoteStateListener.
	 */
	@Override
	public void run() {
		listener.remoteControl.refresh(listener);
	}
}
