/*
 * Builds threads with the default executor factory but hands each one a PriorityRunnable, so every
 * thread sets the priority given here before running its task.
 */
package com.norderex.flashback4dot0.core.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
   final int priority;
   private final ThreadFactory delegate;

   public PriorityThreadFactory(int priority) {
      this.priority = priority;
      this.delegate = Executors.defaultThreadFactory();
   }

   @Override
   public final Thread newThread(Runnable runnable) {
      return this.delegate.newThread(new PriorityRunnable(this, runnable));
   }
}
