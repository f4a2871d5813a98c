/*
 * Supplies the fixed developer key given at construction, returning the same string on every get
 * call for ApiaryPlusOneApi to read when needed.
 */
package com.norderex.flashback4dot0.app.plusone;

import com.google.common.base.Supplier;

final class DeveloperKeySupplier implements Supplier<String> {
	final PlusOneService service;
	final String developerKey;

	DeveloperKeySupplier(PlusOneService service, String developerKey) {
		this.service = service;
		this.developerKey = developerKey;
	}

	@Override public final String get() {
		return this.developerKey;
	}
}
