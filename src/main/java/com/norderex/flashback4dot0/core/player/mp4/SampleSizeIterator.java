/*
 * Yields one size per sample. In table mode it walks the list; in constant mode it returns the
 * single stored size until sampleCount values have been produced.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.util.Iterator;

final class SampleSizeIterator implements Iterator {
	private final Iterator sizeIterator;
	private final int sampleCount;
	private final boolean constantSize;
	private int samplesRead;
	private int size;

	public SampleSizeIterator(Iterator iterator, int sampleCount,
			boolean constantSize) {
		this.sizeIterator = iterator;
		this.sampleCount = sampleCount;
		this.constantSize = constantSize;
		samplesRead = 0;
	}

	@Override
	public final boolean hasNext() {
		// && binds tighter than ||, so table mode ends with the list and constant mode ends on the
		// counter.
		return (sizeIterator.hasNext()) || (constantSize) 
		&& samplesRead < sampleCount;
	}

	@Override
	public final Object next() {
		if (sizeIterator.hasNext()) {
			// Reading the stored value resets samplesRead, so in constant mode counting starts at
			// the first sample; a count of 3 yields the size three times.
			samplesRead = 0;
			size = (Integer) sizeIterator.next();
		}
		samplesRead++;
		return size;
	}

	@Override
	public final void remove() {
		throw new UnsupportedOperationException("remove() is not supported");
	}
}
