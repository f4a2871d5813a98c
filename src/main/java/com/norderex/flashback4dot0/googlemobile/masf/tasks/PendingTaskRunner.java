/*
 * Runnable that reads the first task in its owner's queue under the owner's lock, without removing
 * it, and executes it.
 */
package com.norderex.flashback4dot0.googlemobile.masf.tasks;

final class PendingTaskRunner implements Runnable {

    /**
     * The {@link TaskQueue} that owns this runner.
     */
    final TaskQueue owner;

    PendingTaskRunner(final TaskQueue owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final Task task;
        synchronized (this.owner.lock) {
            if (this.owner.tasks.size() > 0) {
                task = (Task) this.owner.tasks.elementAt(0);
            } else {
                task = null;
            }
        }

        if (task != null) {
            // Runs after the synchronized block ends, so the task's work never holds the queue
            // lock.
            task.execute();
        }
    }
}
