/*
 * Reads one MP4 atom header from the stream and picks the Atom subclass for its four-character
 * type; that object then reads its own payload. Container types call back into parseAtom through
 * ContainerAtom.read, so one call on a moov atom parses its whole subtree. Unknown types become
 * plain Atoms whose payload is skipped. Exceptions from the stream or from a subclass's checks
 * propagate to the caller.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class AtomReader {
  public static final FourCc MOOV = new FourCc("moov");
  public static final FourCc TRAK = new FourCc("trak");
  public static final FourCc MDIA = new FourCc("mdia");
  public static final FourCc HDLR = new FourCc("hdlr");
  public static final FourCc MINF = new FourCc("minf");
  public static final FourCc STBL = new FourCc("stbl");
  public static final FourCc STTS = new FourCc("stts");
  public static final FourCc STCO = new FourCc("stco");
  public static final FourCc STSZ = new FourCc("stsz");
  public static final FourCc STSC = new FourCc("stsc");
  public static final FourCc STSS = new FourCc("stss");
  public static final FourCc MDHD = new FourCc("mdhd");

  public static Atom parseAtom(DataInputStream data) throws IOException  {
    // The header is a 32-bit size, which includes these 8 header bytes, followed by the 32-bit
    // type code.
    int headerSize = data.readInt();
    FourCc headerType = new FourCc(data.readInt());
    Atom atom = null;
    // Only moov, trak, mdia, minf and stbl are treated as containers; any other atom is never
    // descended into.
    if (headerType.equals(MOOV) || headerType.equals(TRAK) || headerType.equals(MDIA)
        || headerType.equals(MINF) || headerType.equals(STBL)) {
      atom = new ContainerAtom(headerSize, headerType);
    } else if (headerType.equals(HDLR)) {
      atom = new HdlrAtom(headerSize, headerType);
    } else if (headerType.equals(STTS)) {
      atom = new TimeToSampleAtom(headerSize, headerType);
    } else if (headerType.equals(STCO)) {
      atom = new ChunkOffsetAtom(headerSize, headerType);
    } else if (headerType.equals(STSZ)) {
      atom = new SampleSizeAtom(headerSize, headerType);
    } else  if (headerType.equals(STSC)) {
      atom = new SampleToChunkAtom(headerSize, headerType);
    } else if (headerType.equals(STSS)){
      atom = new SyncSampleAtom(headerSize, headerType);
    } else if (headerType.equals(MDHD)){
    	atom = new MdhdAtom(headerSize, headerType);
    } else {
      atom = new Atom(headerSize, headerType);
    }
    // read consumes the payload, leaving the stream at the start of the next sibling atom.
    atom.read(data);
    return atom;
  }

}
