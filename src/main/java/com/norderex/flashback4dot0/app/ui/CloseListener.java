package com.norderex.flashback4dot0.app.ui;

/**
 * Told when a view or screen that can be closed is closed.
 */
public interface CloseListener {
    void onClose();
}
