/*
 * Base MP4 atom: it holds the header's size and type and, by default, skips the payload when read.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.io.DataInputStream;
import java.io.IOException;

public class Atom {
  private final int size;
  private final FourCc type;

  public Atom(int size, FourCc type) {
    this.size = size;
    this.type = type;
  }

  public int getSize() {
    return size;
  }

  public final int getPayloadSize() {
    // The size counts the 8-byte header of size and type, so a size of 24 gives a 16-byte payload.
    return size - 8;
  }

  public final FourCc getType() {
    return type;
  }

  public boolean isContainer() {
    return false;
  }

  public void read(DataInputStream data) throws IOException {
    // Subclasses override read to parse their payload. Each must consume exactly getPayloadSize
    // bytes so the stream stays lined up with the next atom.
    data.skipBytes(size - 8);
  }
}
