/*
 * Receives the outcome of an ad request and passes it to the Director. A failure is logged with
 * the request and sent to onAdError. A success goes to onAdLoaded with the request string and the
 * loaded AdInfo.
 */
package com.norderex.flashback4dot0.core.player;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.AdInfo;

final class AdLoadCallback implements Callback {	
	
	final Director director;
	
	AdLoadCallback(Director director) {
		this.director = director;
	}
	
	@Override
	public final void onError(Object request, Exception exception) {
        // The request is cast to String, so callers must pass the ad request as a String.
        L.error("Error loading ad [request=" + (String) request + "]", exception);
        director.onAdError(exception);
	}
	
	@Override
	public final void onResult(Object request, Object result) {
			String adRequest = (String) request;
			AdInfo adInfo = (AdInfo) result;
        	director.onAdLoaded(adRequest, adInfo);        	
        }
	
}
