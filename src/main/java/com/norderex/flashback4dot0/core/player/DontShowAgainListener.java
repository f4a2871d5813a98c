/*
 * Receives the outcome of a warning dialog: accepted or declined.
 */
package com.norderex.flashback4dot0.core.player;

/**
 * The answer to a DontShowAgainDialog: OK (or an OK remembered from before), or cancel.
 */
public interface DontShowAgainListener {
    void onWarningAccepted();

    void onWarningDeclined();
}
