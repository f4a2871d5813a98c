/*
 * Immutable stsc table row kept as read. As in the MP4 format, its samples-per-chunk count applies
 * from firstChunk up to the next entry's first chunk.
 */
package com.norderex.flashback4dot0.core.player.mp4;

/**
 * One stsc entry: from firstChunk (1-based) on, each chunk holds samplesPerChunk samples.
 */
final class SampleToChunkEntry {
  final int firstChunk;
  final int samplesPerChunk;
  /**
   * Index into the sample description table, stored unchanged.
   */
  final int sampleDescriptionIndex;

  SampleToChunkEntry(int firstChunk, int samplesPerChunk, int sampleDescriptionIndex) {
    this.firstChunk = firstChunk;
    this.samplesPerChunk = samplesPerChunk;
    this.sampleDescriptionIndex = sampleDescriptionIndex;
  }
}
