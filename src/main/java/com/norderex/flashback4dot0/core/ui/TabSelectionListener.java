package com.norderex.flashback4dot0.core.ui;

/**
 * Told when a workspace's tab is being selected and when the selection has taken place.
 */
public interface TabSelectionListener {

    /**
     * A move to the tab at tabIndex has begun, by the given method. onTabChanged follows once the
     * tab is shown.
     */
    void onTabSelectionRequested(int tabIndex, AbstractWorkspace.SelectionMethod method);

    /**
     * The tab at tabIndex is now the current one.
     */
    void onTabChanged(int tabIndex);
}
