/*
 * Builds minimal MP4 byte streams in memory, an ftyp atom followed by a moov with trak, mdia, minf
 * and stbl atoms, and passes them to TrackSampleIndexer.readSampleOffsets. The expected map takes
 * each whole second at which a sync sample starts to the lowest chunk offset among the tracks.
 * Other tests check that a file with no audio track is refused and that a table whose entry count
 * runs past its atom raises IOException.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;
import org.junit.Test;

public class TrackSampleIndexerTest {

  /**
   * The size header counts itself, the type and four bytes per word; for example, an stco with
   * four words is 8 + 16 = 24 bytes. writeBytes writes one byte per char, so the type must be four
   * ASCII characters.
   */
  private static byte[] atom(String type, int... words) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataOutputStream data = new DataOutputStream(out);
    data.writeInt(8 + 4 * words.length);
    data.writeBytes(type);
    for (int word : words) {
      data.writeInt(word);
    }
    return out.toByteArray();
  }

  /**
   * The size is 8 plus the total bytes of all children.
   */
  private static byte[] container(String type, byte[]... children) throws IOException {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (byte[] child : children) {
      body.write(child);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataOutputStream data = new DataOutputStream(out);
    data.writeInt(8 + body.size());
    data.writeBytes(type);
    body.writeTo(out);
    return out.toByteArray();
  }

  /**
   * Handler and brand words are written as the hashCode of a FourCc built from the code.
   */
  private static int fourCc(String code) {
    return new FourCc(code).hashCode();
  }

  /** A track whose samples all last delta, with the given sample table atoms. */
  private static byte[] track(String handler, int timescale, byte[]... sampleTable)
      throws IOException {
    // mdhd words are version and flags, creation, modification, timescale, duration and language,
    // so the timescale is the fourth word.
    byte[] mdhd = atom("mdhd", 0, 0, 0, timescale, 0, 0);
    // hdlr words are version and flags, pre-defined, handler type and three reserved words.
    byte[] hdlr = atom("hdlr", 0, 0, fourCc(handler), 0, 0, 0);
    return container("trak", container("mdia", mdhd, hdlr,
        container("minf", container("stbl", sampleTable))));
  }

  private static SortedMap index(byte[]... tracks) throws IOException {
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    file.write(atom("ftyp", fourCc("isom"), 0));
    file.write(container("moov", tracks));
    return TrackSampleIndexer.readSampleOffsets(new ByteArrayInputStream(file.toByteArray()));
  }

  private static byte[] videoTrack() throws IOException {
    // 4 samples of 500 ms, two per chunk at 100 and 200; samples 1 and 3 are sync samples.
    return track("vide", 1000,
        atom("stts", 0, 1, 4, 500),
        atom("stsc", 0, 1, 1, 2, 1),
        atom("stsz", 0, 0, 4, 10, 20, 30, 40),
        atom("stco", 0, 2, 100, 200),
        atom("stss", 0, 2, 1, 3));
  }

  @Test
  public void syncSampleSecondsMapToTheLowestChunkOffset() throws IOException {
    // Audio: 4 samples of constant size, 0.5 s each, all sync, one chunk at 150.
    byte[] audio = track("soun", 100,
        atom("stts", 0, 1, 4, 50),
        atom("stsc", 0, 1, 1, 4, 1),
        atom("stsz", 0, 10, 4),
        atom("stco", 0, 1, 150));
    // Video sync samples 1 and 3 start at 0 ms and 1000 ms, in chunks at 100 and 200. Audio
    // samples start at 0, 0.5, 1 and 1.5 s, all in the chunk at 150. So second 0 gives min(100,
    // 150) = 100, and second 1 gives min(200, 150) = 150.
    SortedMap expected = new TreeMap();
    expected.put(0, 100);
    expected.put(1, 150);
    assertEquals(expected, index(videoTrack(), audio));
  }

  @Test
  public void aFileWithoutAnAudioTrackIsRefused() throws IOException {
    try {
      index(videoTrack());
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test(expected = IOException.class)
  public void aCountPastTheAtomIsRefused() throws IOException {
    // stco claims nine entries but holds only one word.
    index(track("vide", 1000, atom("stco", 0, 9, 100)));
  }
}
