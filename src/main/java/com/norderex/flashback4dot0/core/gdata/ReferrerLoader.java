package com.norderex.flashback4dot0.core.gdata;

import java.util.List;

import com.norderex.flashback4dot0.core.async.Callback;

/**
 * Lookups by id or list of ids, with results passed to the Callback.
 */
public interface ReferrerLoader {

	public abstract void fetchReferrer(final String id, final Callback cb);
	
	public abstract void fetchReferrers(final List ids, final Callback cb);
	
	public abstract void fetchComplaintReason(final String id, final Callback cb);
}
