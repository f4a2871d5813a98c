/*
 * Routes the result of a live-event fetch to the Director. Errors go to onLiveEventError without
 * being logged here, and a loaded LiveEvent goes to onLiveEventLoaded.
 */
package com.norderex.flashback4dot0.core.player;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.LiveEvent;

final class LiveEventLoadCallback implements Callback {
	
	final Director director;
	
	LiveEventLoadCallback(Director director) {
		this.director = director;
	}
	
	@Override
	public final void onError(Object request, Exception exception) {
		director.onLiveEventError(exception);
	}
	
	@Override
        public final void onResult(Object request, Object result) {
        	// The result must be a LiveEvent, or this cast throws.
        	LiveEvent liveEvent = (LiveEvent) result;
        	director.onLiveEventLoaded(liveEvent); 	
        }
	
}
