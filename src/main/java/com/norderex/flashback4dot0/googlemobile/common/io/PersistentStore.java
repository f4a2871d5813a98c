/*
 * The shared code stores byte records only through these two calls, so any storage mapping string
 * keys to byte arrays fits.
 */
package com.norderex.flashback4dot0.googlemobile.common.io;

/**
 * Byte records kept by key. The platform that uses the library hands one in through
 * PlatformConfig.getPersistentStore; writing null removes the key.
 */
public interface PersistentStore {
    byte[] read(String key);

    void write(String key, byte[] data);
}
