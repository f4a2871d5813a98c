package com.norderex.flashback4dot0.googlemobile.common;

import com.norderex.flashback4dot0.googlemobile.common.io.PersistentStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Typed values are stored per key, each as one DataOutputStream record in the PersistentStore.
 * setInstance must run first, or every call throws.
 */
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
     * n selects the type: 0 boolean, 1 int, 2 long, 3 UTF string. A missing key or failed read
     * gives null, and any other n throws.
     */
    private static Object readValue(final String s, final int n) {
        final byte[] a = PlatformConfig.getInstance().getPersistentStore().read(s);
        DataInputStream dataInputStream;
        if (a == null) {
            dataInputStream = null;
        } else {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(a);
            dataInputStream = new DataInputStream(byteArrayInputStream);
        }
        if (dataInputStream != null) {
            try {
                switch (n) {
                    case 0: {
                        // The type read must match the type written. For example, a 1-byte boolean
                        // read as an 8-byte long hits end of stream and yields null.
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
                        throw new RuntimeException("Bad class: " + n + " for " + s);
                    }
                }
            } catch (IOException ex) {
            }
        }
        return null;
    }

    public static void putLong(final String s, final long n) {
        writeValue(s, new Long(n));
    }

    /**
     * A null value writes null for the key. Only Boolean, String, Integer and Long are accepted;
     * anything else throws IllegalArgumentException to the caller.
     */
    private static void writeValue(final String str, final Object obj) {
        final PersistentStore persistentStore = PlatformConfig.getInstance().getPersistentStore();
        if (obj == null) {
            persistentStore.write(str, null);
            return;
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            if (obj instanceof Boolean) {
                dataOutputStream.writeBoolean((boolean)(Boolean)obj);
            } else if (obj instanceof String) {
                dataOutputStream.writeUTF((String)obj);
            } else if (obj instanceof Integer) {
                dataOutputStream.writeInt((int)(Integer)obj);
            } else {
                if (!(obj instanceof Long)) {
                    throw new IllegalArgumentException("Bad type: " + obj.getClass() + " for " + str);
                }
                dataOutputStream.writeLong((long)(Long)obj);
            }
            // Bytes reach the store only after the whole value has been encoded.
            persistentStore.write(str, byteArrayOutputStream.toByteArray());
        } catch (IOException ex) {
            Log2.logWarning("Writing: " + str, ex);
        }
    }

    public static void putBoolean(final String s, final boolean b) {
        writeValue(s, new Boolean(b));
    }

    /**
     * The default is returned when the key is absent, unreadable or stored as another type.
     */
    public static long getLong(final String s, final long n) {
        final Object value = readValue(s, 2);
        if (value != null) {
            return (long)(Long)value;
        }
        return n;
    }

    public static boolean getBoolean(final String s, final boolean b) {
        final Object value = readValue(s, 0);
        return value != null ? (boolean)(Boolean)value : b;
    }
}
