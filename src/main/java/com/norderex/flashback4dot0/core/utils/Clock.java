/*
 * Two kinds of time reading: wall-clock, which jumps when the user sets the clock, and time since
 * boot, which only grows.
 */
package com.norderex.flashback4dot0.core.utils;

/**
 * Source of the current time, so time can be faked in tests.
 */
public interface Clock {
   /** Wall-clock time in milliseconds, as System.currentTimeMillis(). */
   long now();

   /**
    * Wall-clock milliseconds as well; SystemClock answers it exactly as it answers now.
    */
   long currentTimeMillis();

   /** Milliseconds since boot, as android.os.SystemClock.elapsedRealtime(). */
   long elapsedRealtime();
}
