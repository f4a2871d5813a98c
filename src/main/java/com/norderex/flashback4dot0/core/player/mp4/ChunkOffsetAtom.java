/*
 * Parses an stco chunk-offset table into a list of 32-bit offsets and returns them in file order
 * through iterator.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class ChunkOffsetAtom extends Atom implements Iterable {
  private final ArrayList chunkOffsets;

  public ChunkOffsetAtom(int size, FourCc type) {
    super(size, type);
    chunkOffsets = new ArrayList();
  }

  @Override
  public final void read(DataInputStream data) throws IOException {
    data.readInt(); // version and flags
    int entryCount = data.readInt();
    // Each entry is 4 bytes, after 8 bytes of version/flags and count. A 40-byte payload therefore
    // allows at most (40-8)/4 = 8 entries. Larger or negative counts are rejected before any entry
    // is read.
    if (entryCount < 0 || entryCount > (getPayloadSize() - 8) / 4) {
      throw new IOException("Invalid chunk offset entry count.");
    }
    for (int i = 0; i < entryCount; i++) {
      // Offsets are kept as signed Integer values in a raw list.
      chunkOffsets.add(data.readInt());
    }
  }

  // each entry is the offset of a chunk from the start of the MP4
  @Override
  public final Iterator iterator() {
    return chunkOffsets.iterator();
  }
}
