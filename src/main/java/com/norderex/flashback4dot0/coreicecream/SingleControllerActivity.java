/*
 * Base activity that hosts one controller: onCreate turns on the action bar's custom view, builds
 * the controller from saved state or, on a fresh start, the launch intent's extras, and adds it;
 * the home button goes to returnToHome.
 */
package com.norderex.flashback4dot0.coreicecream;

import android.app.ActionBar;
import android.os.Bundle;

/**
 * Shows the one Controller made by createController, added in onCreate. The home button calls
 * returnToHome.
 */
public abstract class SingleControllerActivity extends ControllerActivity {

   /**
    * The mask passed to setDisplayOptions limits the change to the custom-view flag, so the other
    * display options stay as they were.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The controller's custom action bar view (a search's filter, say) is shown.
      this.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
      // Without saved state, the controller starts from the intent's extras.
      this.addController(this.createController(savedInstanceState != null ? savedInstanceState
            : this.getIntent().getExtras()), savedInstanceState);
   }

   /**
    * Called once from onCreate, with the saved state, or the intent's extras on a fresh start.
    */
   protected abstract Controller createController(Bundle savedInstanceState);

   @Override
   protected void onHomePressed() {
      this.returnToHome();
   }

   /**
    * Does nothing unless overridden.
    */
   protected void returnToHome() {
   }
}
