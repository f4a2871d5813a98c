/*
 * Wraps a task so the thread running it first sets its own priority from the owning factory, then
 * runs the task.
 */
package com.norderex.flashback4dot0.core.utils;

import android.os.Process;

final class PriorityRunnable implements Runnable {
   final PriorityThreadFactory owner;
   final Runnable task;

   PriorityRunnable(PriorityThreadFactory owner, Runnable task) {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public final void run() {
      // Process.setThreadPriority acts on the calling thread, so it has to run here on the new
      // thread, not when the thread is created.
      Process.setThreadPriority(this.owner.priority);
      this.task.run();
   }
}
