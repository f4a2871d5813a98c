/*
 * Passes the result of a branding fetch to the Director's listener. On failure it logs the request
 * URI and still calls onBrandingLoaded, with null, so the listener hears back either way.
 */
package com.norderex.flashback4dot0.core.player;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.model.Branding;

final class BrandingLoadCallback implements Callback {
	final Director director;
	
	BrandingLoadCallback(Director director) {
		this.director = director;
	}
	
		@Override
		public final void onError(Object request, Exception exception) {
			L.error("Couldn't retrieve branding info from [uri=" +
                    ((GDataRequest) request).uri + "]", exception);
                    // Listeners must accept null here, meaning no branding could be loaded.
                    director.listener.onBrandingLoaded(null); 
		}

		@Override
	        public final void onResult(Object request, Object result) {
	        	Branding branding = (Branding) result;
	        	director.listener.onBrandingLoaded(branding);	        	
	        }

}
