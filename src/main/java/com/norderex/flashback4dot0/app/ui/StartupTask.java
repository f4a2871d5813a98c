/*
 * Posts itself to the owner's handler, so youTubeListener is started on a later pass of that
 * handler's queue and not inside the NowPlayingNotifier constructor.
 */
package com.norderex.flashback4dot0.app.ui;

/**
 * Starts the notifier's watch of the TV session once the notifier's constructor has returned.
 */
final class StartupTask implements Runnable {
	final NowPlayingNotifier owner;

	StartupTask(NowPlayingNotifier nowPlayingNotifier) {
		this.owner = nowPlayingNotifier;
	}

	public void start() {
		owner.handler.post(this);
	}

	@Override
	public void run() {
		owner.youTubeListener.start();
	}
}
