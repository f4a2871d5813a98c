/*
 * Receives sidebar selection changes; SidebarAdapter passes container view IDs as the arguments.
 */
package com.norderex.flashback4dot0.app.ui;

public interface OnSidebarSelectionListener {
    void onItemDeselected(int position);

    void onItemSelected(int position);
}
