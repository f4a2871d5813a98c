package com.norderex.flashback4dot0.app.ui;

/**
 * Starts the hub's watch of the TV session once the hub's constructor has returned.
 */
final class StartupTask implements Runnable {
	final SubscriptionHub owner;

	StartupTask(SubscriptionHub subscriptionHub) {
		this.owner = subscriptionHub;
	}

	public void start() {
		owner.handler.post(this);
	}

	@Override
	public void run() {
		owner.youTubeListener.start();
	}
}
