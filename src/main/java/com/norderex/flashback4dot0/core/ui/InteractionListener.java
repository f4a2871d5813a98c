/*
 * Receives a screen's touch starts and ends and the retry taps of its status rows.
 */
package com.norderex.flashback4dot0.core.ui;

/**
 * Told about the user's interaction with a screen: touches starting and ending, and taps on the
 * retry button of its status rows.
 */
public interface InteractionListener extends RetryListener {

    void onTouchStart();

    void onTouchEnd();
}
