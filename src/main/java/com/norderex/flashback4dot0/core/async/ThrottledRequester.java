package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.utils.Clock;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A requester which delays requests until a fixed time has passed since the
 * base time.
 *
 */
public final class ThrottledRequester implements RequestQueue {

    /**
     * Read on every request, so code holding this value can move the start of the wait.
     */
    private final AtomicLong baseTime;

    final RequestQueue target;

    private final Clock clock;

    private final ScheduledExecutorService scheduler;

    private final long delayMs;

    public ThrottledRequester(RequestQueue target, Clock clock, AtomicLong baseTime, long delayMs, ScheduledExecutorService scheduler) {
        this.target = Preconditions.checkNotNull(target,
                "target may not be null");
        this.baseTime = Preconditions.checkNotNull(baseTime,
                "baseTime may not be null");
        Preconditions.checkArgument(delayMs > 0L, "delay cannot be negative or zero");
        this.delayMs = delayMs;
        this.clock = Preconditions.checkNotNull(clock,
                "clock may not be null");
        this.scheduler = Preconditions.checkNotNull(scheduler,
                "scheduler may not be null");
    }

    @Override
    public final void request(Object request, Callback callback) {
        long now = this.clock.now();
        long base = baseTime.get();
        long delay = 0;
        // Example: with delayMs 5000, base 1000 and now 3000, elapsed is 2000 and the delay is
        // 3000 ms. From 6000 on, requests go straight through.
        long elapsed = now - base;

        // A base in the future makes elapsed negative and the delay longer than delayMs. For
        // example, with delayMs 5000, now 1000 and base 2000 give a delay of 6000.
        if (elapsed < delayMs) {
            delay = delayMs - elapsed;
        }

        if (delay > 0) {
            scheduler.schedule(new DelayedRequest(this, request, callback),
                    delay,
                    TimeUnit.MILLISECONDS);
        } else {
            // Runs on the caller's thread. Delayed requests run on a scheduler thread instead.
            target.request(request, callback);
        }
    }
}
