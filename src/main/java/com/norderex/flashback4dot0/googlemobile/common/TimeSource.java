package com.norderex.flashback4dot0.googlemobile.common;

/**
 * A clock giving the current time as a long; PlatformConfig uses SystemTimeSource.
 */
public interface TimeSource {
    long now();
}
