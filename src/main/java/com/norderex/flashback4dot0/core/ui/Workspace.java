/*
 * Links an AbstractWorkspace to a TabRow in both directions and keeps the row in step with it.
 * bind stores the row in the workspace and gives the workspace to the row, and returns the same
 * workspace for chaining. After that, the superclass's screen hooks send each change of current
 * screen to setSelectedTab and each change to the set of screens to updateTabs.
 */
package com.norderex.flashback4dot0.core.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * A workspace whose tabs are shown by a {@link TabRow}: one tab per screen, labelled with the
 * screen's tag.
 */
public class Workspace extends AbstractWorkspace {

    /**
     * Null until bind runs, and both hooks check it, so screen changes before binding are not
     * shown on any row.
     */
    private TabRow tabRow;

    public Workspace(Context context) {
        super(context);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ties the tab row to the workspace: the row shows a tab per screen, marks the current one
     * and selects a screen when its tab is tapped.
     */
    public static Workspace bind(Activity activity, Workspace workspace, TabRow tabRow) {
        Preconditions.checkNotNull(activity, "activity cannot be null");
        Preconditions.checkNotNull(workspace, "workspace cannot be null");
        Preconditions.checkNotNull(tabRow, "tabRow cannot be null");
        workspace.tabRow = tabRow;
        tabRow.setWorkspace(workspace);
        return workspace;
    }

    @Override
    protected void onScreenChanged(int screen) {
        if (tabRow != null) {
            tabRow.setSelectedTab(screen);
        }
    }

    @Override
    protected void onScreensChanged() {
        if (tabRow != null) {
            tabRow.updateTabs();
        }
    }
}
