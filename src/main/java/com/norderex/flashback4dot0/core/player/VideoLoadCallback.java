/*
 * Receives the result of loading a video. A loaded Video goes to Director.onVideoLoaded. A failure
 * is tracked as a PlayErrorGData analytics event with unknown quality, logged with its request and
 * passed to onPlaylistError.
 */
package com.norderex.flashback4dot0.core.player;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.model.Video;

final class VideoLoadCallback implements Callback {
	final Director director;
	
	VideoLoadCallback(Director director) {
		this.director = director;
	}
	
	@Override
	
		public final void onError(Object request, Exception exception) {
			director.analytics.trackEvent("PlayErrorGData", Stream.Quality.UNKNOWN, false);
        	// The request is cast to GDataRequest and joined into the message, so its toString
        	// text appears in the log.
        	L.error("Error loading video [request=" + (GDataRequest) request + "]", exception);
        	director.onPlaylistError(exception);
		
	}
	
	@Override
        public final void onResult(Object request, Object result) {
		 	Video video = (Video) result;
		 	director.onVideoLoaded(video);			
        }
	
}
