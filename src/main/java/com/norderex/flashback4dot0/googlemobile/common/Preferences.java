/*
 * Stores typed preference values under string keys in the persistent store of the registered
 * PlatformConfig. Each value is encoded with DataOutputStream to bytes: a boolean as 1 byte, an
 * int as 4 big-endian bytes, a long as 8, and a String as a 2 byte length followed by modified
 * UTF-8. Getters decode with the matching type code and return the caller's default when the key
 * is missing or the bytes cannot be read as that type. PlatformConfig.setInstance must run before
 * any call.
 */
package com.norderex.flashback4dot0.googlemobile.common;

import com.norderex.flashback4dot0.googlemobile.common.io.PersistentStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Preferences {
    private static final Vector cache;
    private static boolean initialized;
    private static byte[] buffer;

    static {
        cache = new Vector();
        Preferences.initialized = true;
        if (Preferences.buffer != null) {
            System.gc();
            try {
                Preferences.buffer = new byte[4096];
            } catch (OutOfMemoryError error) {
            }
        }
    }

    /**
     * type says what is read: 0 boolean, 1 int, 2 long, 3 UTF string. A missing key or failed read
     * gives null, and any other type throws.
     */
    private static Object readValue(final String key, final int type) {
        // A null result from the store means the key is absent.
        final byte[] bytes = PlatformConfig.getInstance().getPersistentStore().read(key);
        DataInputStream dataInputStream;
        if (bytes == null) {
            dataInputStream = null;
        } else {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            dataInputStream = new DataInputStream(byteArrayInputStream);
        }
        if (dataInputStream != null) {
            try {
                switch (type) {
                    case 0: {
                        return new Boolean(dataInputStream.readBoolean());
                    }
                    case 1: {
                        return new Integer(dataInputStream.readInt());
                    }
                    case 2: {
                        return new Long(dataInputStream.readLong());
                    }
                    case 3: {
                        return dataInputStream.readUTF();
                    }
                    default: {
                        throw new RuntimeException("Bad class: " + type + " for " + key);
                    }
                }
            } catch (IOException ex) {
            }
        }
        return null;
    }

    public static void putLong(final String key, final long value) {
        writeValue(key, new Long(value));
    }

    private static void writeValue(final String key, final Object value) {
        final PersistentStore persistentStore = PlatformConfig.getInstance().getPersistentStore();
        if (value == null) {
            // A null value passes null straight to the store.
            persistentStore.write(key, null);
            return;
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            if (value instanceof Boolean) {
                dataOutputStream.writeBoolean((Boolean) value);
            } else if (value instanceof String) {
                dataOutputStream.writeUTF((String)value);
            } else if (value instanceof Integer) {
                dataOutputStream.writeInt((Integer) value);
            } else {
                if (!(value instanceof Long)) {
                    // This is thrown outside the IOException handler, so it reaches the caller.
                    throw new IllegalArgumentException("Bad type: " + value.getClass() + " for " + key);
                }
                dataOutputStream.writeLong((Long) value);
            }
            persistentStore.write(key, byteArrayOutputStream.toByteArray());
        } catch (IOException ex) {
            // writeUTF throws UTFDataFormatException, an IOException, for strings over 65535
            // encoded bytes; that case is only logged, and nothing is stored.
            Log.logWarning("Writing: " + key, ex);
        }
    }

    public static void putBoolean(final String key, final boolean value) {
        writeValue(key, new Boolean(value));
    }

    public static long getLong(final String key, final long defaultValue) {
        final Object value = readValue(key, 2);
        if (value != null) {
            // For example, after putLong("k", 5), getLong("k", 0) decodes the 8 stored bytes back
            // to 5.
            return (Long) value;
        }
        return defaultValue;
    }

    public static boolean getBoolean(final String key, final boolean defaultValue) {
        final Object value = readValue(key, 0);
        // Any nonzero first stored byte reads as true.
        return value != null ? (Boolean) value : defaultValue;
    }
}
