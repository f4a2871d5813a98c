/*
 * Callback with no arguments, called for a dialog's confirm action.
 */
package com.norderex.flashback4dot0.app.ui;

/**
 * Told when the user confirms the action a dialog offers.
 */
public interface DialogActionListener {
    void onDialogAction();
}
