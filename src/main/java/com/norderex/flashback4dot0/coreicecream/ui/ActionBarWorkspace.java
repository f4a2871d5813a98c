/*
 * Keeps the action bar's tabs and the workspace's screens in step both ways. attach stores the
 * action bar and builds one tab per child; after that, a screen change selects its tab, a change
 * in the set of screens rebuilds the tabs, and a tab tap snaps to its screen. Selecting a tab
 * fires onTabSelected, which snaps only when the tab differs from the current screen, so the two
 * directions do not loop. Before attach the action bar is null and both screen callbacks do
 * nothing.
 */
package com.norderex.flashback4dot0.coreicecream.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;

import com.norderex.flashback4dot0.core.ui.AbstractWorkspace;

/**
 * A workspace whose tabs are the action bar's: one tab per screen, titled with the screen's tag.
 * Tapping a tab scrolls to its screen, and a screen that becomes current selects its tab.
 */
public class ActionBarWorkspace extends AbstractWorkspace implements ActionBar.TabListener {
    private ActionBar actionBar;

    public ActionBarWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the workspace with the given id from the activity's content and attaches it to the
     * action bar at its current screen.
     */
    public static ActionBarWorkspace create(Activity activity, int workspaceViewId, ActionBar actionBar) {
        // A missing id gives null and the next line throws; a view of another type fails the cast.
        ActionBarWorkspace workspace = (ActionBarWorkspace) activity.findViewById(workspaceViewId);
        attach(workspace, actionBar, workspace.getCurrentScreen());
        return workspace;
    }

    /**
     * Puts a tab on the action bar for each screen and shows the screen at selectedIndex with its
     * tab selected; an index out of range (-1 for none) leaves the screen as it is and selects no
     * tab.
     */
    public static void attach(ActionBarWorkspace workspace, ActionBar actionBar, int selectedIndex) {
        workspace.actionBar = actionBar;
        workspace.updateTabs();
        // The tab count equals the child count just built, so with 3 screens an index of 3 or -1
        // changes nothing.
        if (selectedIndex >= 0 && selectedIndex < actionBar.getTabCount()) {
            workspace.setCurrentScreen(selectedIndex);
            actionBar.selectTab(actionBar.getTabAt(selectedIndex));
        }
    }

    private void updateTabs() {
        actionBar.removeAllTabs();
        for (int i = 0; i < getChildCount(); i++) {
            ActionBar.Tab tab = actionBar.newTab();
            // Each screen's tag must be a CharSequence or null, or this cast throws.
            tab.setText((CharSequence) getChildAt(i).getTag());
            tab.setTabListener(this);
            // Tabs are added unselected; attach and onScreensChanged choose the selected one
            // afterwards.
            actionBar.addTab(tab, false);
        }
    }

    @Override
    protected void onScreenChanged(int screen) {
        // A screen index beyond the tabs is ignored, and a tab already selected is not selected
        // again.
        if (actionBar != null && screen < actionBar.getTabCount()
                && actionBar.getSelectedNavigationIndex() != screen) {
            actionBar.selectTab(actionBar.getTabAt(screen));
        }
    }

    /**
     * Once attached, the tabs follow the screens, with the current screen's tab selected.
     */
    @Override
    protected void onScreensChanged() {
        if (actionBar != null) {
            updateTabs();
            if (getChildCount() > 0) {
                // The current screen is clamped to the last tab: if screens drop from 5 to 3 while
                // screen 4 is current, tab 2 is selected.
                actionBar.selectTab(actionBar.getTabAt(Math.min(getCurrentScreen(), getChildCount() - 1)));
            }
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The tab of the screen already current (as onScreenChanged selects it) moves
        // nothing.
        if (tab.getPosition() != getCurrentScreen()) {
            snapToScreen(tab.getPosition(), SelectionMethod.TAP);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
