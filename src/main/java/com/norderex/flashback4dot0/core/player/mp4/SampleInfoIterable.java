/*
 * Bundles the five per-track tables and the sample count. Each call to iterator yields a fresh
 * SampleInfoIterator that walks them in step, producing one SampleInfo per sample. The table
 * iterables are held rather than copied, so iterating twice reads the same tables again.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.util.Iterator;

public final class SampleInfoIterable implements Iterable {
  private final Iterable timeToSample;
  private final Iterable sampleSizes;
  private final Iterable sampleToChunk;
  private final Iterable chunkOffsets;
  private final Iterable syncSamples;
  private final int sampleCount;

  public SampleInfoIterable(Iterable timeToSample, Iterable sampleSizes,
                            Iterable sampleToChunk, Iterable chunkOffsets, Iterable syncSamples,
                            int sampleCount) {
    this.timeToSample = timeToSample;
    this.sampleSizes = sampleSizes;
    this.sampleToChunk = sampleToChunk;
    this.chunkOffsets = chunkOffsets;
    this.syncSamples = syncSamples;
    this.sampleCount = sampleCount;
  }

  /**
   * Passing null, not an empty iterator, makes every sample count as sync; an empty stss would
   * mark none as sync.
   */
  @Override
  public final Iterator iterator() {
    // The syncAtom might be null if all samples are sync samples
    return new SampleInfoIterator(timeToSample.iterator(), sampleSizes.iterator(),
        sampleToChunk.iterator(), chunkOffsets.iterator(),
        syncSamples == null ? null : syncSamples.iterator(), sampleCount);
  }
}
