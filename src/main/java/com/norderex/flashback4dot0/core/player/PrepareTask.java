/*
 * Runnable that asks the Director to load the next video, but only if playback is not paused when
 * it runs.
 */
package com.norderex.flashback4dot0.core.player;

final class PrepareTask implements Runnable {
	final Director director;
	
	PrepareTask(Director director) {
		this.director = director;
	}
	
	@Override
    public final void run() {
        if (!director.paused) {
        	director.loadNextVideo();
        }
    }

}
