package com.norderex.flashback4dot0.googlemobile.common;

/**
 * Declares no methods. Log only tests its listener for null.
 */
public interface LogListener {
}
