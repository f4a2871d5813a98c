/*
 * Parses an hdlr atom only far enough to classify its track as video, audio or unknown from the
 * handler type, and skips the rest of the payload.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.io.DataInputStream;
import java.io.IOException;

public final class HdlrAtom extends Atom {
  private static final FourCc VIDEO_HANDLER_TYPE = new FourCc("vide");
  private static final FourCc AUDIO_HANDLER_TYPE = new FourCc("soun");

  private TrackType trackType = TrackType.TRACK_UNKNOWN;

  public HdlrAtom(int size, FourCc type) {
    super(size, type);
  }

  @Override
  public final void read(DataInputStream data) throws IOException {
    // The 4 bytes after version/flags are skipped too, leaving the stream at the handler type.
    data.skipBytes(8); // skip version, flags and pre_defined.

    FourCc handlerType = new FourCc(data.readInt());
    // Any handler other than vide or soun leaves TRACK_UNKNOWN.
    if (handlerType.equals(VIDEO_HANDLER_TYPE)) {
      trackType = TrackType.TRACK_VIDEO;
    } else if (handlerType.equals(AUDIO_HANDLER_TYPE)) {
      trackType = TrackType.TRACK_AUDIO;
    }
    // Skips the payload minus the 12 bytes already read; a 33-byte payload leaves 21 bytes to
    // skip.
    data.skipBytes(getPayloadSize() - 4 /* handler type */ - 8 /* version, flags, pre_defined */);
  }

  public final TrackType getTrackType() {
    return trackType;
  }

  public enum TrackType {
    TRACK_UNKNOWN, TRACK_AUDIO, TRACK_VIDEO
  }
}
