package com.norderex.flashback4dot0.app.ui;

/**
 * Refreshes the remote control once the delay posted by {@link RemoteStateListener} has passed.
 */
final class TimeoutTask implements Runnable {
	final RemoteStateListener listener;
	final SubscriptionHub owner;

	TimeoutTask(RemoteStateListener listener, SubscriptionHub subscriptionHub) {
		this.listener = listener;
		this.owner = subscriptionHub;
	}

	/**
	 * Runs on the hub's handler after the delay set by RemoteStateListener.
	 */
	@Override
	public void run() {
		listener.remoteControl.refresh(listener);
	}
}
