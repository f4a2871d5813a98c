/*
 * Shows each controller behind an action bar tab. A tapped tab calls showController, and
 * showController selects the matching tab, so selection stays in step either way. The plain
 * addController throws, so every controller gets a tab.
 */
package com.norderex.flashback4dot0.coreicecream;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class TabbedControllersActivity extends ControllerActivity implements ActionBar.TabListener {
   private ActionBar actionBar;
   private Map tabControllers;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.actionBar = this.getActionBar();
      this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
      // Turns the custom view on and the title off; the mask covers both bits.
      this.actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
      this.tabControllers = new HashMap();
   }

   /**
    * The tab is mapped before super.addController because the first controller added is displayed
    * at once, and displayController here must find its tab.
    */
   protected final void addTab(int titleId, Controller controller, Bundle controllerStates) {
      ActionBar.Tab tab = this.actionBar.newTab();
      tab.setText(titleId);
      tab.setTabListener(this);
      this.actionBar.addTab(tab, false);
      this.tabControllers.put(tab, controller);
      super.addController(controller, controllerStates);
   }

   @Override
   protected final void addController(Controller controller, Bundle controllerStates) {
      throw new RuntimeException("Use addController(titleid, controller, savedInstanceState");
   }

   @Override
   protected final void displayController(Controller controller) {
      Iterator iterator = this.tabControllers.keySet().iterator();

      while(iterator.hasNext()) {
         ActionBar.Tab tab = (ActionBar.Tab)iterator.next();
         if(this.tabControllers.get(tab) == controller) {
            if(this.actionBar.getSelectedTab() != tab) {
               // This fires onTabSelected, whose showController call returns at once since the
               // controller is already active.
               this.actionBar.selectTab(tab);
            }
            break;
         }
      }

      super.displayController(controller);
   }

   @Override
   public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
      // A tab not in the map gives null, which showController rejects.
      this.showController((Controller)this.tabControllers.get(tab));
   }

   @Override
   public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
   }

   @Override
   public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
   }
}
