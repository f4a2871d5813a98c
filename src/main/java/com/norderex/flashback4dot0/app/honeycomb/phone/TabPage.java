package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;

/**
 * Base for one tab's page, tied to the tab that is current when the page is built.
 */
public abstract class TabPage {
  protected final View tabView;
  protected final TabbedActivity tabbedActivity;

  private boolean active;
  private boolean shown;

  public TabPage(TabbedActivity tabbedActivity) {
    this.tabbedActivity = tabbedActivity;
    // The view is the workspace child at the index this page takes: the number of tabs added so far.
    tabView = this.tabbedActivity.getWorkspace().getChildAt(this.tabbedActivity.getTabCount());
  }

  protected void onSetUp() {
  }

  protected abstract String getPageName();

  public final void deactivate() {
    active = false;
  }

  /**
   * shown is never cleared again, so it stays true once the page has been activated even once;
   * active follows activate and deactivate.
   */
  public final void activate() {
    if (!shown) {
      shown = true;
    }

    if (!active) {
      active = true;
    }
  }
}
