/*
 * Static logging facade that sends every message to android.util.Log under one fixed tag. The
 * no-argument forms call caller, which creates a Throwable and walks its stack to name the first
 * method outside L.
 */
package com.norderex.flashback4dot0.core;

import android.util.Log;

/**
 * Static logging helpers over android.util.Log, all under one tag. The forms without a message log
 * the calling method instead, as "Class.method".
 */
public final class L {
    private static final String TAG = "Flashback";

    private L() {
    }

    public static void trace() {
        Log.v(TAG, caller());
    }

    public static void debug() {
        Log.d(TAG, caller());
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void warn() {
        Log.w(TAG, caller());
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error() {
        Log.e(TAG, caller());
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    /**
     * The first stack frame outside L, as "SimpleClassName.method".
     */
    private static String caller() {
        // The Throwable records the stack at this point. Frames of L itself, both caller and the
        // public wrapper, are skipped by class name, so the first other frame is the code that
        // called L.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            String className = stack[i].getClassName();
            if (!className.equals(L.class.getName())) {
                // Example: a frame with class com.norderex.flashback4dot0.ui.Foo and method bar
                // gives "Foo.bar". A nested class keeps its $ form, as "Outer$Inner.bar".
                return className.substring(className.lastIndexOf('.') + 1) + "." + stack[i].getMethodName();
            }
        }
        // Reached only when every frame belongs to L.
        return "";
    }
}
