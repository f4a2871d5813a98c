package com.norderex.flashback4dot0.core.ui;

/**
 * The retry listener a {@link StatusView} is created with: the name the video info view uses for
 * a {@link RetryListener}.
 */
public interface StatusFactory extends RetryListener {
}
