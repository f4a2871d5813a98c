/*
 * Stores each entry as a file named from a hash of its key's string. put writes the key string,
 * timestamp, bitmap flag, byte count and bytes, then trims the directory. get reads the same
 * fields in the same order, checks the key string and touches the file's modification time, which
 * trim uses as the recency order. The public methods lock the instance, so reads, writes and trims
 * of one cache never interleave.
 */
package com.norderex.flashback4dot0.core.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Timestamped;
import com.norderex.flashback4dot0.core.utils.Predicate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps Timestamped entries, one file each, in a directory, so they outlive the process. The
 * element must be a byte[] or a Bitmap (stored as PNG). Past maxEntries files, the least recently
 * used are deleted.
 */
public final class DiskCache implements Cache {

    private final File directory;

    private final int maxEntries;

    /**
     * Keys put by this process. Only these can be invalidated, because a file keeps just the key's
     * toString().
     */
    private final Set keys = new HashSet();

    public DiskCache(File directory, int maxEntries) {
        this.directory = directory;
        this.maxEntries = maxEntries;
        directory.mkdirs();
    }

    /**
     * Keys are told apart by toString(). A file that cannot be read is deleted and counts as a
     * miss.
     */
    @Override
    public final synchronized Object get(Object key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // Another key with the same hash may own the file.
            if (!key.toString().equals(in.readUTF())) {
                return null;
            }
            long timestamp = in.readLong();
            boolean isBitmap = in.readBoolean();
            // The length prefix sizes the buffer exactly. A truncated file makes readFully throw,
            // so the catch deletes it.
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            // Touching the file makes trim delete it only after files that have not been touched.
            file.setLastModified(System.currentTimeMillis());
            Object element = isBitmap ? BitmapFactory.decodeByteArray(data, 0, data.length) : data;
            return new Timestamped(element, timestamp);
        } catch (IOException e) {
            L.warn("Unreadable cache file " + file + ": " + e);
            file.delete();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * A failed write is logged and leaves no file behind.
     */
    @Override
    public final synchronized void put(Object key, Object value) {
        // The value must be a Timestamped holding a Bitmap or a byte[]; anything else throws a
        // ClassCastException.
        Timestamped entry = (Timestamped) value;
        boolean isBitmap = entry.element instanceof Bitmap;
        byte[] data;
        if (isBitmap) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ((Bitmap) entry.element).compress(Bitmap.CompressFormat.PNG, 100, bytes);
            data = bytes.toByteArray();
        } else {
            data = (byte[]) entry.element;
        }

        // A key whose string hashes to the same name overwrites the file another key wrote.
        File file = fileFor(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeUTF(key.toString());
            out.writeLong(entry.timestamp);
            out.writeBoolean(isBitmap);
            out.writeInt(data.length);
            out.write(data);
            // Closing flushes the buffer, so a failure on the last bytes is still caught and the
            // partial file deleted. Setting out to null stops the catch from closing it a second
            // time.
            out.close();
            out = null;
            // Recorded only after a full write, so keys whose write failed never reach invalidate.
            keys.add(key);
        } catch (IOException e) {
            L.warn("Cannot write cache file " + file + ": " + e);
            close(out);
            file.delete();
            return;
        }
        trim();
    }

    @Override
    public final synchronized void invalidate(Predicate matcher) {
        // Files from earlier processes are not in keys, so invalidate leaves them for trim to
        // remove.
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            Object key = i.next();
            if (matcher.test(key)) {
                fileFor(key).delete();
                i.remove();
            }
        }
    }

    /**
     * Deletes the least recently used files until at most maxEntries are left.
     */
    private void trim() {
        File[] files = directory.listFiles();
        // Counts every file in the directory, not just this process's. A null listing skips
        // trimming.
        if (files == null || files.length <= maxEntries) {
            return;
        }
        Arrays.sort(files, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                // The long difference is reduced to its sign, because casting it to int could
                // reverse the order of far-apart times.
                long diff = ((File) a).lastModified() - ((File) b).lastModified();
                return diff < 0 ? -1 : diff > 0 ? 1 : 0;
            }
        });
        // For example, with maxEntries 100 and 103 files, the three least recently modified files
        // are deleted.
        for (int i = 0; i < files.length - maxEntries; i++) {
            files[i].delete();
        }
    }

    private File fileFor(Object key) {
        // The name is the hex of the hash code; for example, a hash of 255 gives "ff" and a
        // negative hash gives eight hex digits.
        return new File(directory, Integer.toHexString(key.toString().hashCode()));
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Nothing more can be done with it.
            }
        }
    }
}
