/*
 * Only code in this package can reach the lock and the task Vector, as both fields are
 * package-visible.
 */
package com.norderex.flashback4dot0.googlemobile.masf.tasks;

import java.util.Vector;

/**
 * Tasks waiting to run, guarded by lock; a PendingTaskRunner runs the head one.
 */
public final class TaskQueue {
    final Object lock = new Object();
    final Vector tasks = new Vector();
}
