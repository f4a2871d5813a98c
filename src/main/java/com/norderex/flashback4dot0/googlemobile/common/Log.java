/*
 * Keeps static logging state set up in the static block. logError prints the throwable's stack
 * trace and appends the message with the throwable's text to lastMessage under lock, capped at 300
 * characters; logWarning only prints the stack trace. Both then pass the message to dispatch.
 */
package com.norderex.flashback4dot0.googlemobile.common;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Static logging. logError also gathers error text in lastMessage under the lock.
 */
public final class Log {
    private static final long startTime;
    private static final Vector recentEntries;
    private static final Hashtable tagCounts;
    /**
     * Guards lastMessage between threads calling logError.
     */
    private static final Object lock;
    private static LogSink sink;
    private static LogListener listener;
    /**
     * Newline-joined error text with the first 300 characters kept; null until the first logError.
     */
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
        Log.lastMessage = null;
        Log.messageCount = 0;
        Log.lastTime = 0L;
        // Logging starts on, with verbose, debug and error output off.
        Log.enabled = true;
        Log.verbose = false;
        Log.debugEnabled = false;
        Log.buffer = new StringBuffer(256);
        Log.sink = new DefaultLogSink();
        Log.errorsEnabled = false;
        Log.flushing = false;
    }

    public static synchronized void flush() {
    }

    public static void logError(final String message, final Throwable t) {
        // Prints the stack trace first, so a null Throwable throws here.
        t.printStackTrace();
        // String concatenation turns a null message into "null", so the text always has the form
        // message: throwable.
        String text = message + ": " + t.toString();
        if (text != null) {
            synchronized (Log.lock) {
                if (Log.lastMessage == null) {
                    Log.lastMessage = text;
                } else {
                    // Errors are joined by newlines. For example, 280 chars, a newline and 40 more
                    // are cut to 300, losing the end of the newest error.
                    Log.lastMessage = Log.lastMessage + "\n" + text;
                }
                // Keep the collected error text bounded.
                if (Log.lastMessage.length() > 300) {
                    // Only the first 300 characters are kept, so errors added once the text is
                    // full are dropped entirely.
                    Log.lastMessage = Log.lastMessage.substring(0, 300);
                }
            }
        }
        dispatch(message, t);
    }

    public static void logWarning(final String message, final Throwable t) {
        // Unlike logError, lastMessage is left as it is; a null Throwable throws here too.
        t.printStackTrace();
        dispatch(message, t);
    }

    private static void dispatch(final String message, final Throwable t) {
        if (Log.listener != null) {
            final LogListener listener = Log.listener;
        }
    }
}
