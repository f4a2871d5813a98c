/*
 * Expands stts runs into one duration per sample; runs (2, 100) and (1, 50) yield 100, 100, 50,
 * after which hasNext is false.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.util.Iterator;

final class TimeToSampleIterator implements Iterator {
	private final Iterator entryIterator;
	private int samplesLeft;
	private int entryDelta;
	private int entrySampleCount;

	public TimeToSampleIterator(Iterator iterator) {
		entryIterator = iterator;
		samplesLeft = 0;
		entryDelta = 0;
		entrySampleCount = 0;
	}

	@Override
	public final boolean hasNext() {
		return entryIterator.hasNext() || samplesLeft < entrySampleCount;
	}

	@Override
	public final Object next() {
		// Loads the next run once the current one is used up; the starting zero counts force a
		// load on the first call.
		if (samplesLeft >= entrySampleCount) {
			TimeToSampleEntry sampleEntry = (TimeToSampleEntry) entryIterator
					.next();
			entryDelta = sampleEntry.sampleDelta;
			entrySampleCount = sampleEntry.sampleCount;
			samplesLeft = 0;
		}
		samplesLeft++;
		return entryDelta;
	}

	@Override
	public final void remove() {
		throw new UnsupportedOperationException("remove() is not supported");
	}
}
