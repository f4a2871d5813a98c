package com.norderex.flashback4dot0.googlemobile.common;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Static logging. logError also gathers error text in lastMessage under the lock.
 */
public final class Log2 {
    private static final long startTime;
    private static final Vector recentEntries;
    private static final Hashtable tagCounts;
    private static final Object lock;
    private static LogSink sink;
    private static LogListener listener;
    private static String lastMessage;
    private static int messageCount;
    private static long lastTime;
    private static boolean enabled;
    private static boolean verbose;
    private static boolean debugEnabled;
    private static boolean errorsEnabled;
    private static boolean flushing;
    private static StringBuffer buffer;

    static {
        startTime = System.currentTimeMillis();
        recentEntries = new Vector(150);
        tagCounts = new Hashtable();
        lock = new Object();
        Log2.lastMessage = null;
        Log2.messageCount = 0;
        Log2.lastTime = 0L;
        Log2.enabled = true;
        Log2.verbose = false;
        Log2.debugEnabled = false;
        Log2.buffer = new StringBuffer(256);
        Log2.sink = new DefaultLogSink();
        Log2.errorsEnabled = false;
        Log2.flushing = false;
    }

    public static synchronized void flush() {
    }

    public static void logError(final String s, final Throwable t) {
        // Prints the stack trace first, so a null Throwable throws here.
        t.printStackTrace();
        String property = s + ": " + t.toString();
        if (property != null) {
            synchronized (Log2.lock) {
                if (Log2.lastMessage == null) {
                    Log2.lastMessage = property;
                } else {
                    // Errors are joined by newlines. For example, 280 chars, a newline and 40 more
                    // are cut to 300, losing the end of the newest error.
                    Log2.lastMessage = Log2.lastMessage + "\n" + property;
                }
                // Keep the collected error text bounded.
                if (Log2.lastMessage.length() > 300) {
                    Log2.lastMessage = Log2.lastMessage.substring(0, 300);
                }
            }
        }
        dispatch(s, t);
    }

    public static void logWarning(final String s, final Throwable t) {
        t.printStackTrace();
        dispatch(s, t);
    }

    private static void dispatch(final String s, final Throwable t) {
        if (Log2.listener != null) {
            final LogListener listener = Log2.listener;
        }
    }
}
