/*
 * Single callback through which retry taps on status rows reach their owner.
 */
package com.norderex.flashback4dot0.core.ui;

/**
 * Told when the user asks to retry something that failed.
 */
public interface RetryListener {
    void onRetry();
}
