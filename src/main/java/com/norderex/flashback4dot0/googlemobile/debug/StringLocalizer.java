/*
 * Looks up a debug override by key in the JVM system properties and returns fallback when none is
 * set.
 */
package com.norderex.flashback4dot0.googlemobile.debug;

/**
 * Debug overrides of localized strings, given as system properties "googlemobile.debug.KEY".
 */
public final class StringLocalizer {
    private StringLocalizer() {
    }

    public static String resolve(String key, String fallback) {
        return System.getProperty("googlemobile.debug." + key, fallback);
    }
}
