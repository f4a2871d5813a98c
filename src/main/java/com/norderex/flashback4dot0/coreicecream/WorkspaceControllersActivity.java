/*
 * Hosts controllers in an ActionBarWorkspace set as the content view, with action bar tab
 * navigation; the workspace reports tab picks back through TabSelectionListener.
 */
package com.norderex.flashback4dot0.coreicecream;

import android.app.ActionBar;
import android.os.Bundle;

import com.norderex.flashback4dot0.core.ui.TabSelectionListener;
import com.norderex.flashback4dot0.coreicecream.ui.ActionBarWorkspace;

public abstract class WorkspaceControllersActivity extends ControllerActivity implements TabSelectionListener {
   private ActionBarWorkspace workspace;
   private ActionBar actionBar;
   private boolean workspaceStarted;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.workspace = new ActionBarWorkspace(this, null);
      this.setContentView(this.workspace);
      this.workspace.setOnTabSelectedListener(this);
      this.actionBar = this.getActionBar();
      this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
      this.actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
   }

   @Override
   protected void onStart() {
      super.onStart();
      // onStart repeats after each stop, but the workspace is attached to the action bar only
      // once.
      if(!this.workspaceStarted) {
         this.workspaceStarted = true;
         // Starts at the active controller's index, or -1 if no controller was added before
         // onStart.
         ActionBarWorkspace.attach(this.workspace, this.actionBar, this.indexOfController(this.getActiveController()));
      }

   }
}
