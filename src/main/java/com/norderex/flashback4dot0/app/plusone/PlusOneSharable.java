/*
 * Extends PlusOneClient with a way to register a set of URIs with the current +1 controller,
 * passing along a PlusOneCallback for the result.
 */
package com.norderex.flashback4dot0.app.plusone;

import com.google.android.plus1.PlusOneCallback;
import com.norderex.flashback4dot0.plus1.PlusOneClient;

import java.util.Set;

public interface PlusOneSharable extends PlusOneClient {
	void registerUris(Set uris, PlusOneCallback callback);
}
