/*
 * Reads the mdhd media header to get the track's timescale, in units per second, which is later
 * used to turn sample timestamps into seconds. It handles both the version 1 layout with 64-bit
 * times and the version 0 layout with 32-bit times.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.io.DataInputStream;
import java.io.IOException;

public final class MdhdAtom extends Atom {
	private int timescale;
	private byte version;

	public MdhdAtom(int size, FourCc type) {
		super(size, type);
	}

	public final int getTimescale() {
		return timescale;
	}

	@Override
	public final void read(DataInputStream data) throws IOException {
		version = data.readByte();
		if (version == 1) {
	    	// 19 = 3 flag bytes plus two 8-byte times; with the version byte, 20 bytes come before
	    	// the timescale.
	    	data.skipBytes(19); // flags, creation time (64bits), modification time (64bits)
	    	timescale = data.readInt();
	    	// A zero timescale would make the division in TrackSampleIndexer fail, so only
	    	// positive values are accepted.
	    	if (timescale <= 0) {
	    		throw new IOException("Invalid media timescale.");
	    	}
	    	// The rest of the payload, after those 20 bytes and the 4-byte timescale, is skipped
	    	// so the stream ends at the next atom.
	    	data.skipBytes(getPayloadSize() - 20 - 4); // skip duration and following fields
		} else {
			// 11 = 3 flag bytes plus two 4-byte times; with the version byte, 12 bytes come before
			// the timescale.
			data.skipBytes(11); // flags, creation time (32bits), modification time (32bits)
			timescale = data.readInt();
			if (timescale <= 0) {
				throw new IOException("Invalid media timescale.");
			}
	    	data.skipBytes(getPayloadSize() - 12 - 4); // skip duration and following fields
		}

	}
}
