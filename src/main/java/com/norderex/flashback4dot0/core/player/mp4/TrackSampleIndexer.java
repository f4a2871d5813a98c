/*
 * Builds a seek index for an MP4 stream. It skips top-level atoms until moov, then finds the first
 * audio and first video trak by their handler type. It then walks each track's sample tables and
 * maps every sync sample's whole-second time to the smallest chunk offset seen for that second.
 * The result maps seconds to file offsets in ascending time order. Both tracks must be present, or
 * an IllegalArgumentException is thrown.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class TrackSampleIndexer {

  public static SortedMap readSampleOffsets(InputStream input) throws IOException {
    DataInputStream data = new DataInputStream(input);
    
    ContainerAtom root = null;
    // Atoms before moov are parsed and thrown away; if the stream ends first, readInt throws
    // EOFException.
    while (root == null) {
      Atom atom = AtomReader.parseAtom(data);
      if (atom.getType().equals(AtomReader.MOOV)) {
        root = (ContainerAtom) atom;
      }
    }
    // Closing the DataInputStream also closes the caller's input stream.
    data.close();

    ContainerAtom audioTrack = findTrack(root, HdlrAtom.TrackType.TRACK_AUDIO);
    ContainerAtom videoTrack = findTrack(root, HdlrAtom.TrackType.TRACK_VIDEO);

    if (audioTrack == null || videoTrack == null) {
      throw new IllegalArgumentException("The input must contain an audio and a video track");
    }

    // Video is processed first, then audio; both write into one map, which keeps the lower offset
    // for each second.
    HashMap sampleTimes = new HashMap();
    collectSampleOffsets(videoTrack, sampleTimes);
    collectSampleOffsets(audioTrack, sampleTimes);
    // TreeMap orders the keys, so the result runs from the earliest second upward.
    return new TreeMap(sampleTimes);
  }
  
  private static ContainerAtom findTrack(ContainerAtom root, HdlrAtom.TrackType type) {
    int trackCount = root.countChildren(AtomReader.TRAK);
    for (int i = 0; i < trackCount; i++) {
      ContainerAtom trackAtom = root.getChildAt(AtomReader.TRAK, i);
      // Each trak must contain an mdia with an hdlr, or this chain throws NullPointerException.
      HdlrAtom handlerAtom = (HdlrAtom) trackAtom.getContainer(AtomReader.MDIA)
          .getChild(AtomReader.HDLR);
      if (handlerAtom.getTrackType() == type) {
        return trackAtom;
      }
    }
    return null;
  }

  private static void collectSampleOffsets(ContainerAtom track, Map sampleTimes) {
    
    // get the media timescale from the media header box
	int timescale = ((MdhdAtom) track.getContainer(AtomReader.MDIA)
            .getChild(AtomReader.MDHD)).getTimescale();

    ContainerAtom stbl = track.getContainer(AtomReader.MDIA)
            .getContainer(AtomReader.MINF)
            .getContainer(AtomReader.STBL);
    ChunkOffsetAtom chunkOffsetAtom = (ChunkOffsetAtom) stbl.getChild(AtomReader.STCO);
    SampleToChunkAtom sampleToChunkAtom = (SampleToChunkAtom) stbl.getChild(AtomReader.STSC);
    SampleSizeAtom sampleSizeAtom = (SampleSizeAtom) stbl.getChild(AtomReader.STSZ);
    TimeToSampleAtom timeToSampleAtom = (TimeToSampleAtom) stbl.getChild(AtomReader.STTS);
    // stss may be absent, giving null, in which case every sample counts as sync.
    SyncSampleAtom syncSampleAtom = (SyncSampleAtom) stbl.getChild(AtomReader.STSS);

    SampleInfoIterable sampleIterable =
        new SampleInfoIterable(timeToSampleAtom, sampleSizeAtom, sampleToChunkAtom,
                               chunkOffsetAtom, syncSampleAtom, sampleSizeAtom.getSampleCount());
    for (SampleInfo sample : (Iterable<SampleInfo>) sampleIterable) {
      if (sample.isSync) {
        // Integer division floors to whole seconds: a timestamp of 95000 with a timescale of 90000
        // gives second 1.
        int mediaPlayerTime = sample.timestamp / timescale;
        Integer offset = (Integer) sampleTimes.get(mediaPlayerTime);

        // there might already be an entry with a lower offset as there might be sync samples in
        // other tracks than this one, never replace an existing smaller entry as we want to be
        // sure to find all related sync samples by looking backwards from that position
        if (offset == null || offset > sample.chunkOffset) {
          // offset of the chunk containing the sample
          sampleTimes.put(mediaPlayerTime, sample.chunkOffset);
        }
      }
    }
  }
}
