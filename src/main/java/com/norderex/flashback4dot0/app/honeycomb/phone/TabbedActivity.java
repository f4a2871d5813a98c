/*
 * Base for screens that show pages as action-bar tabs. Subclasses call initWorkspace once and then
 * addTab for each page; the first page added becomes current and is activated at once. The
 * workspace reports selection requests and tab changes back here. While a switch is pending,
 * onResume does not activate the current page, and onTabChanged swaps which page is active only
 * while resumed. Pause and resume deactivate and reactivate the current page.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.ui.AbstractWorkspace.SelectionMethod;
import com.norderex.flashback4dot0.core.ui.TabSelectionListener;
import com.norderex.flashback4dot0.core.utils.HelpUtils;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.coreicecream.ui.ActionBarWorkspace;

import java.util.ArrayList;

/**
 * A base class for {@link YouTubeActivity} subclasses that want to use tabs.
 */
public abstract class TabbedActivity extends YouTubeActivity implements TabSelectionListener {

    /**
     * Raw list of TabPage objects in the order addTab received them; onTabChanged looks pages up
     * by index.
     */
    private ArrayList tabs;
    private TabPage currentTab;
    private ActionBarWorkspace workspace;
    private ActionBar actionBar;
    /**
     * True from onTabSelectionRequested until onTabChanged completes, so onResume does not
     * activate a page that is about to be replaced.
     */
    private boolean tabSwitchInProgress;
    /**
     * Tracks whether the activity is between onResume and onPause; page activation in onTabChanged
     * depends on it.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        this.tabs = new ArrayList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentTab != null) {
            currentTab.deactivate();
        }
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (currentTab != null && !tabSwitchInProgress) {
            currentTab.activate();
        }
    }

    protected final void initWorkspace(int workspaceViewId) {
        // Fails if called a second time, so each activity has exactly one workspace.
        Preconditions.checkState(this.workspace == null);
        this.workspace = ActionBarWorkspace.create(this,
                workspaceViewId, actionBar);
        workspace.setOnTabSelectedListener(this);
    }

    protected final void addTab(TabPage tab) {
        Preconditions.checkNotNull(workspace, "setWorkspace() must be called before addTab()");
        tabs.add(tab);

        // The first page is activated here even if the activity has not been resumed yet.
        if (this.tabs.size() == 1) {
            currentTab = tab;
            currentTab.activate();
        }
    }

    public final ActionBarWorkspace getWorkspace() {
        return workspace;
    }
    public final int getTabCount() {
        return this.tabs.size();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.menu_help) {
            // With a page name, the contextual help URI is built from it; otherwise the general
            // help URI is used.
            String tabTitle = currentTab.getPageName();
            Uri helpUri = null;
            if (tabTitle != null) {
                String uriStr = HelpUtils.formatUri(this, R.string.uri_contextual_help, tabTitle);
                helpUri = Uri.parse(uriStr);
            } else {
                helpUri = Uri.parse(HelpUtils.getUri(this, R.string.uri_help));
            }
            HelpUtils.openUri(this, helpUri);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public final void onTabSelectionRequested(int tabIndex, SelectionMethod method) {
        // Only raises the flag; the actual page swap waits for onTabChanged.
        tabSwitchInProgress = true;
    }

    @Override
    public final void onTabChanged(int tabIndex) {
        // Collapse search if it's open
        getMenuHelper().collapseSearch();

        TabPage oldTab = this.currentTab;
        currentTab = (TabPage)tabs.get(tabIndex);
        // When not resumed, only the current page changes, and onResume activates it later.
        if (resumed) {
            oldTab.deactivate();
            currentTab.activate();
        }
        // Rebuilds the options menu so it matches the new page.
        invalidateOptionsMenu();
        tabSwitchInProgress = false;
    }

    @Override
    protected final Dialog createDialog(int id) {
        return null;
    }

    @Override
    protected final String getScreenName() {
        return null;
    }

    /**
     * Each page is set up again, including pages that are not visible.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (TabPage tab : (ArrayList<TabPage>)tabs) {
            tab.onSetUp();
        }
    }
}
