/*
 * Parses the stss table of 1-based sync-sample numbers and returns them in file order.
 * SampleInfoIterator matches them one at a time against increasing sample numbers.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class SyncSampleAtom extends Atom implements Iterable {
  private final ArrayList syncSamples;

  public SyncSampleAtom(int size, FourCc type) {
    super(size, type);
    syncSamples = new ArrayList();
  }

  @Override
  public final void read(DataInputStream data) throws IOException {
    data.readInt(); // version and flags
    int entryCount = data.readInt();
    // 4 bytes per entry, after the 8-byte version/flags and count, bound the entry count.
    if (entryCount < 0 || entryCount > (getPayloadSize() - 8) / 4) {
      throw new IOException("Invalid sync sample entry count.");
    }
    for (int i = 0; i < entryCount; i++) {
      syncSamples.add(data.readInt());
    }
  }

  @Override
  public final Iterator iterator() {
    return syncSamples.iterator();
  }
}
