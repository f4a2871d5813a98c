/*
 * Parses stsz, which holds either one constant size shared by all samples, stored as the single
 * list element, or a table of per-sample sizes. iterator hides the difference by repeating the
 * constant sampleCount times.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class SampleSizeAtom extends Atom implements Iterable {
  private final ArrayList sampleSizes;
  private int sampleCount;

  public SampleSizeAtom(int size, FourCc type) {
    super(size, type);
    sampleSizes = new ArrayList();
    sampleCount = 0;
  }

  @Override
  public final void read(DataInputStream data) throws IOException {
    data.readInt(); // version and flags
    int sampleSize = data.readInt();
    sampleCount = data.readInt();
    // A non-zero size means all samples share it and no table follows.
    if (sampleSize != 0) {
      sampleSizes.add(sampleSize);
    } else {
      // The per-sample table is bounded by the payload: 12 header bytes, then 4 bytes per size.
      if (sampleCount < 0 || sampleCount > (getPayloadSize() - 12) / 4) {
        throw new IOException("Invalid sample size entry count.");
      }
      for (int i = 0; i < sampleCount; i++) {
        sampleSizes.add(data.readInt());
      }
    }
  }

  public final int getSampleCount() {
    // With one element the count comes from the header, so a constant size of 512 over 300 samples
    // reports 300.
    return sampleSizes.size() == 1 ? sampleCount : sampleSizes.size();
  }

  @Override
  public final Iterator iterator() {
    return new SampleSizeIterator(sampleSizes.iterator(), sampleCount, sampleSizes.size() == 1);
  }
}
