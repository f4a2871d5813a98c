/*
 * Holds a list of Controllers and shows one at a time. The activity's start, resume, pause and
 * stop are mirrored into the active controller's LifecycleState while the rest stay stopped. Keys,
 * back, menu, dialogs, search and activity results go to the active controller first. Saved state
 * is keyed by list index, so on recreation the same controllers must be added in the same order,
 * and at least one must be added before onResume, which calls the active one directly.
 */
package com.norderex.flashback4dot0.coreicecream;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ControllerActivity extends FragmentActivity {
   private final List controllers = new ArrayList();
   /**
    * Null until the first controller is added.
    */
   private Controller activeController;
   private boolean homeEnabled;
   /**
    * The activity's own state, applied to whichever controller is displayed.
    */
   private LifecycleState lifecycleState = LifecycleState.STOPPED;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Window features have to be requested before any content view is set.
      this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
      this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
   }

   /**
    * Reads the saved bundle for the index the controller is about to take, so the third one added
    * gets controller_state_2. Only the first controller added is shown right away; later ones stay
    * stopped until showController.
    */
   protected void addController(Controller controller, Bundle controllerStates) {
      Preconditions.checkNotNull(controller);
      Bundle controllerState = controllerStates != null?controllerStates.getBundle("controller_state_" + this.controllers.size()):null;
      controller.createView(this.getLayoutInflater(), controllerState);
      this.controllers.add(controller);
      if(this.controllers.size() == 1) {
         this.showController(controller);
      }

   }

   protected final int indexOfController(Controller controller) {
      return this.controllers.indexOf(controller);
   }

   /**
    * Fully stops the previous controller, so a resumed one gets onPause then onStop. It then makes
    * the new controller active, rebuilds the options menu from it and displays it. Re-showing the
    * active controller does nothing.
    */
   protected final void showController(Controller controller) {
      Preconditions.checkNotNull(controller);
      Preconditions.checkArgument(this.controllers.contains(controller));
      if(controller != this.activeController) {
         if(this.activeController != null) {
            Controller previous = this.activeController;
            LifecycleState state = LifecycleState.STOPPED;
            Preconditions.checkNotNull(previous, "controller cannot be null");
            Preconditions.checkNotNull(state, "newState cannot be null");
            Preconditions.checkArgument(this.controllers.contains(previous), "given controller not managed by this activity");
            previous.setLifecycleState(state);
         }

         this.activeController = controller;
         this.invalidateOptionsMenu();
         this.displayController(controller);
      }

   }

   /**
    * A controller without a view leaves the current content in place. One shown while the activity
    * is resumed goes from STOPPED to RESUMED, with a page view and onResume.
    */
   protected void displayController(Controller controller) {
      if(controller.getView() != null) {
         this.setContentView(controller.getView());
      }

      controller.setLifecycleState(this.lifecycleState);
   }

   /**
    * A null bundle, a missing key (default -1) or an out-of-range index all leave the current
    * selection as it is.
    */
   protected final void restoreSelectedController(Bundle savedInstanceState) {
      if(savedInstanceState != null) {
         int selectedIndex = savedInstanceState.getInt("selected_controller_index", -1);
         if(selectedIndex >= 0 && selectedIndex < this.controllers.size()) {
            this.showController((Controller)this.controllers.get(selectedIndex));
         }
      }

   }

   @Override
   protected void onStart() {
      super.onStart();
      this.lifecycleState = LifecycleState.PAUSED;
      if(this.activeController != null) {
         this.activeController.setLifecycleState(LifecycleState.PAUSED);
      }

   }

   @Override
   protected void onResume() {
      super.onResume();
      this.lifecycleState = LifecycleState.RESUMED;
      this.activeController.setLifecycleState(LifecycleState.RESUMED);
   }

   @Override
   protected final void onPause() {
      this.lifecycleState = LifecycleState.PAUSED;
      this.activeController.setLifecycleState(LifecycleState.PAUSED);
      super.onPause();
   }

   @Override
   protected void onStop() {
      // Every controller is told to stop; those already stopped get no callbacks, since
      // setLifecycleState ignores a repeated state.
      this.lifecycleState = LifecycleState.STOPPED;
      Iterator i = this.controllers.iterator();

      while(i.hasNext()) {
         ((Controller)i.next()).setLifecycleState(LifecycleState.STOPPED);
      }

      super.onStop();
   }

   @Override
   protected final void onDestroy() {
      // onDestroy reaches every controller, not only the active one.
      Iterator i = this.controllers.iterator();

      while(i.hasNext()) {
         ((Controller)i.next()).onDestroy();
      }

      super.onDestroy();
   }

   public final void enableHomeButton(boolean enabled) {
      this.homeEnabled = enabled;
      this.getActionBar().setDisplayOptions(enabled?ActionBar.DISPLAY_HOME_AS_UP:0, ActionBar.DISPLAY_HOME_AS_UP);
   }

   /**
    * Here the controller acts as a gate: true lets the default search start, while false stops it
    * and reports it unhandled.
    */
   @Override
   public final boolean onSearchRequested() {
      return this.activeController.onSearchRequested()?super.onSearchRequested():false;
   }

   /**
    * Per list index, saves a bundle holding each controller's onSaveState output and its view tree
    * state under controller_ui_state. Also saves the active index, which is -1 when none is
    * active.
    */
   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      for(int i = 0; i < this.controllers.size(); ++i) {
         Controller controller = (Controller)this.controllers.get(i);
         Bundle controllerState = new Bundle();
         controller.onSaveState(controllerState);
         SparseArray<Parcelable> uiState = new SparseArray<Parcelable>();
         View view = controller.getView();
         if(view != null) {
            view.saveHierarchyState(uiState);
         }

         controllerState.putSparseParcelableArray("controller_ui_state", uiState);
         outState.putBundle("controller_state_" + i, controllerState);
      }

      outState.putInt("selected_controller_index", this.controllers.indexOf(this.activeController));
   }

   /**
    * Each controller present must have a saved bundle at its index; the view tree states are
    * pushed back before the saved controller is shown.
    */
   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      for(int i = 0; i < this.controllers.size(); ++i) {
         Controller controller = (Controller)this.controllers.get(i);
         Bundle controllerState = savedInstanceState.getBundle("controller_state_" + i);
         SparseArray<Parcelable> uiState = controllerState.getSparseParcelableArray("controller_ui_state");
         View view = controller.getView();
         if(view != null) {
            view.restoreHierarchyState(uiState);
         }
      }

      int index = savedInstanceState.getInt("selected_controller_index");
      boolean validIndex = false;
      if(index >= 0 && index < this.controllers.size()) {
         validIndex = true;
      }

      // Unlike restoreSelectedController, an invalid index throws here.
      Preconditions.checkArgument(validIndex, "controller index out of bound");
      this.showController((Controller)this.controllers.get(index));
      // The activity's own state, managed dialogs among it, comes back once the saved controller
      // is active again, so that its dialogs are made by that controller.
      super.onRestoreInstanceState(savedInstanceState);
   }

   /**
    * No dialog is built while finishing; this form goes straight to the controller's createDialog,
    * bypassing its onCreateDialog.
    */
   @Override
   protected final Dialog onCreateDialog(int id) {
      return this.isFinishing()?null:this.activeController.createDialog(id);
   }

   @Override
   protected final Dialog onCreateDialog(int id, Bundle args) {
      return this.isFinishing()?null:this.activeController.onCreateDialog(id, args);
   }

   @Override
   protected final void onPrepareDialog(int id, Dialog dialog, Bundle args) {
      super.onPrepareDialog(id, dialog, args);
   }

   /**
    * The active controller adds its items before the activity's own; returning true keeps the menu
    * shown.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      if(this.activeController != null) {
         this.activeController.onCreateOptionsMenu(menu, this.getMenuInflater());
      }

      super.onCreateOptionsMenu(menu);
      return true;
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      if(this.activeController != null) {
         this.activeController.onPrepareOptionsMenu(menu);
      }

      super.onPrepareOptionsMenu(menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Home is handled here only after enableHomeButton(true); otherwise the item goes to the
      // controller.
      if(item.getItemId() == android.R.id.home && this.homeEnabled) {
         this.onHomePressed();
         return true;
      } else {
         return this.activeController.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onOptionsMenuClosed(Menu menu) {
   }

   protected void onHomePressed() {
   }

   @Override
   public final void onBackPressed() {
      if(!this.activeController.onBackPressed()) {
         super.onBackPressed();
      }

   }

   protected final Controller getActiveController() {
      return this.activeController;
   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      return this.activeController.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
   }

   @Override
   public final boolean onKeyUp(int keyCode, KeyEvent event) {
      return this.activeController.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only the active controller sees the result; its return value is dropped and super is not
      // called.
      this.activeController.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * Adds the theme's action bar height to the view's top padding: 8px of padding with a 56px bar
    * gives 64px. Each call adds the height again, and the controller must have a view.
    */
   protected final void applyActionBarPadding(Controller controller) {
      View view = controller.getView();
      Theme theme = this.getTheme();
      int[] attrs = new int[]{android.R.attr.actionBarSize};
      TypedArray values = theme.obtainStyledAttributes(attrs);
      int actionBarSize = (int)values.getDimension(0, 0.0F);
      values.recycle();
      view.setPadding(view.getPaddingLeft(), actionBarSize + view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
   }
}
