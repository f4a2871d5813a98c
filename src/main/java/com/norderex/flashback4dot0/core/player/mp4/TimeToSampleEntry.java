/*
 * One stts run: sampleCount consecutive samples, each lasting sampleDelta timescale units.
 */
package com.norderex.flashback4dot0.core.player.mp4;

public final class TimeToSampleEntry {
  public final int sampleCount;
  public final int sampleDelta;

  public TimeToSampleEntry(int sampleCount, int sampleDelta) {
    this.sampleCount = sampleCount;
    this.sampleDelta = sampleDelta;
  }
}
