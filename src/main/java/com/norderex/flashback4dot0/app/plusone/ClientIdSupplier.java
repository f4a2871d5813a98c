/*
 * Supplies the fixed client id given at construction, returning the same string on every get call
 * for ApiaryPlusOneApi to read on demand.
 */
package com.norderex.flashback4dot0.app.plusone;

import com.google.common.base.Supplier;

final class ClientIdSupplier implements Supplier<String> {
	final PlusOneService service;
	final String clientId;

	ClientIdSupplier(PlusOneService service, String clientId) {
		this.service = service;
		this.clientId = clientId;
	}

	@Override public final String get() {
		return this.clientId;
	}
}
