/*
 * Merges the per-sample streams from stsz, stsc, stco, stts and stss into SampleInfo records, one
 * per sample. The sample-size iterator decides when iteration ends. A change in the chunk number
 * pulls the next chunk offset and resets the in-chunk running size. A sample's file offset is
 * therefore its chunk's offset plus the sizes of the earlier samples in that chunk. Timestamps add
 * up the sample deltas.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.util.Iterator;

final class SampleInfoIterator implements Iterator {
	private final Iterator timeToSampleIterator;
	private final Iterator sampleSizeIterator;
	private final Iterator sampleToChunkIterator;
	private final Iterator chunkOffsetIterator;
	private final Iterator syncSampleIterator;
	private final int totalSamples;
	/**
	 * Running sum of sample deltas: the start time of the current sample in timescale units.
	 */
	private int offset;
	private int sampleIndex;
	private int lastChunk;
	private int chunkOffset;
	private int samplesInChunk;
	/**
	 * The next 1-based sync sample number, or -1 when the next one must be fetched.
	 */
	private int nextSyncSample;

	public SampleInfoIterator(Iterator timeToSampleIterator,
			Iterator sampleSizeIterator, Iterator sampleToChunkIterator,
			Iterator chunkOffsetIterator, Iterator syncSampleIterator,
			int totalSamples) {
		this.timeToSampleIterator = timeToSampleIterator;
		this.sampleSizeIterator = sampleSizeIterator;
		this.sampleToChunkIterator = sampleToChunkIterator;
		this.chunkOffsetIterator = chunkOffsetIterator;
		this.syncSampleIterator = syncSampleIterator;
		this.totalSamples = totalSamples;
		offset = 0;
		sampleIndex = 0;
		lastChunk = -1;
		chunkOffset = -1;
		samplesInChunk = 0;
		nextSyncSample = -1;
	}

	@Override
	public final boolean hasNext() {
		return sampleSizeIterator.hasNext();
	}

	@Override
	public final Object next() {
		// Only one sync number is buffered; it waits until the sample with that number is reached.
		if (nextSyncSample == -1 && syncSampleIterator != null
				&& syncSampleIterator.hasNext()) {
			nextSyncSample = (Integer) syncSampleIterator.next();
		}

		// access values from the iterators
		int sampleSize = (Integer) sampleSizeIterator.next();
		int chunkIndex = (Integer) sampleToChunkIterator.next();

		// determine whether a new chunk has been found in the sampleToChunkIterator 
		// and in that case get the chunk offset for the new chunk
		if (chunkIndex != lastChunk) {
			chunkOffset = (Integer) chunkOffsetIterator.next();
			lastChunk = chunkIndex;
			samplesInChunk = 0;
		}
		
		// sample offset is offset of chunk on disk plus all samples before it in the chunk
		int sampleOffset = chunkOffset + samplesInChunk;
		samplesInChunk += sampleSize;

		// determine whether or not this sample starts a sync frame
		boolean isSyncSample = syncSampleIterator == null
				|| nextSyncSample == sampleIndex + 1;

		// reset sync sample index only when a sync sample is found
		if (isSyncSample) {
			nextSyncSample = -1;
		}

		// get the sample duration
		int sampleDelta = (Integer) timeToSampleIterator.next();

		SampleInfo sampleInfo = new SampleInfo(offset, offset, sampleDelta,
				sampleOffset, sampleSize, chunkIndex, chunkOffset,
				sampleIndex, totalSamples - sampleIndex - 1, isSyncSample);

		// increment counts and offsets
		sampleIndex++;
		offset += sampleDelta;
		return sampleInfo;
	}

	@Override
	public final void remove() {
		throw new UnsupportedOperationException("remove() is not supported");
	}
}
