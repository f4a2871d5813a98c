/*
 * Counts chunks from 1, giving each chunk chunkLimit samples. The limit switches to a run's
 * samplesPerChunk when the next chunk number equals that run's firstChunk, and the last run's
 * limit holds indefinitely.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.util.Iterator;

final class SampleToChunkIterator implements Iterator {
	private final Iterator entryIterator;
	private int samplesLeft;
	private int chunk;
	private int chunkLimit;
	private SampleToChunkEntry entry;

	public SampleToChunkIterator(Iterator entryIterator) {
		this.entryIterator = entryIterator;
		samplesLeft = 0;
		chunk = 0;
		chunkLimit = 0;
		entry = null;
	}

	@Override
	public final boolean hasNext() {
		// Never reports an end; callers must stop on another bound, as SampleInfoIterator does
		// through the sample-size iterator.
		return true;
	}

	@Override
	public final Object next() {
		if (samplesLeft >= chunkLimit) {
			samplesLeft = 0;
			if (entry == null) {
				entry = (SampleToChunkEntry) entryIterator.next();
			}
			// Example: runs (firstChunk 1, 2 per chunk) and (firstChunk 3, 1 per chunk) give
			// chunks 1, 1, 2, 2, 3, 4, 5.
			if (chunk + 1 == entry.firstChunk) {
				chunkLimit = entry.samplesPerChunk;
				// The last entry is never released, so further chunks keep its rate without
				// calling next on an exhausted iterator.
				if (entryIterator.hasNext()) {
					entry = null;
				}
			}
			chunk++;
		}
		samplesLeft++;
		return chunk;
	}

	@Override
	public final void remove() {
		throw new UnsupportedOperationException("remove() is not supported");
	}
}
