/*
 * Parses stsc runs of three ints each and expands them, through SampleToChunkIterator, into a
 * chunk number for every sample in order.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class SampleToChunkAtom extends Atom implements Iterable {
  private final ArrayList entries;

  public SampleToChunkAtom(int size, FourCc type) {
    super(size, type);
    entries = new ArrayList();
  }

  @Override
  public final void read(DataInputStream data) throws IOException {
    data.readInt(); // version and flags
    int entryCount = data.readInt();
    // Entries are 12 bytes each, after the 8-byte version/flags and count, so a 44-byte payload
    // allows at most 3.
    if (entryCount < 0 || entryCount > (getPayloadSize() - 8) / 12) {
      throw new IOException("Invalid sample to chunk entry count.");
    }
    for (int i = 0; i < entryCount; i++) {
      // Java evaluates arguments left to right, so the three ints are passed in file order.
      entries.add(new SampleToChunkEntry(data.readInt(), data.readInt(), data.readInt()));
    }
  }

  // iterator returns an integer for every sample in the movie,
  // specifying the chunk of that sample
  @Override
  public final Iterator iterator() {
    return new SampleToChunkIterator(entries.iterator());
  }
}
