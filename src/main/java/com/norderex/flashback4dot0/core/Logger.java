package com.norderex.flashback4dot0.core;

/**
 * The same logging as L, under the name some player classes use.
 */
public final class Logger {
    private Logger() {
    }

    public static void trace() {
        L.trace();
    }

    public static void error(String message, Throwable t) {
        L.error(message, t);
    }
}
