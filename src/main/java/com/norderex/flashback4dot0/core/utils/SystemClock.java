/*
 * Production Clock: both wall-clock methods read System.currentTimeMillis, and elapsedRealtime
 * reads the platform clock of that name.
 */
package com.norderex.flashback4dot0.core.utils;

/**
 * Clock backed by the system clocks.
 */
public final class SystemClock implements Clock {
   @Override
   public final long now() {
      return System.currentTimeMillis();
   }

   @Override
   public final long currentTimeMillis() {
      return System.currentTimeMillis();
   }

   @Override
   public final long elapsedRealtime() {
      // Fully qualified because this class's own name hides the platform SystemClock.
      return android.os.SystemClock.elapsedRealtime();
   }
}
