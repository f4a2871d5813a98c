/*
 * Parses the stts table of (sample count, sample delta) pairs and exposes it through
 * TimeToSampleIterator as one delta per sample.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class TimeToSampleAtom extends Atom implements Iterable {
  private final ArrayList entries;

  public TimeToSampleAtom(int size, FourCc type) {
    super(size, type);
    entries = new ArrayList();
  }

  @Override
  public final void read(DataInputStream data) throws IOException {
    data.readInt(); // version and flags
    int entryCount = data.readInt();
    // 8 bytes per pair, after 8 header bytes: a 24-byte payload allows at most 2 pairs.
    if (entryCount < 0 || entryCount > (getPayloadSize() - 8) / 8) {
      throw new IOException("Invalid time to sample entry count.");
    }
    for (int i = 0; i < entryCount; i++) {
      // Argument order follows the file: count first, then delta.
      entries.add(new TimeToSampleEntry(data.readInt(), data.readInt()));
    }
  }

  @Override
  public final Iterator iterator() {
    return new TimeToSampleIterator(entries.iterator());
  }
}
