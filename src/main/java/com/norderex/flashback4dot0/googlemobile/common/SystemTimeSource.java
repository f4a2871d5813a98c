/*
 * Supplies wall-clock milliseconds since the epoch from System.currentTimeMillis.
 */
package com.norderex.flashback4dot0.googlemobile.common;

public final class SystemTimeSource implements TimeSource {
    @Override
    public final long now() {
        return System.currentTimeMillis();
    }
}
