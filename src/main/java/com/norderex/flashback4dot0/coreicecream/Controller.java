/*
 * Base for one screen hosted by ControllerActivity. It inflates its view from getLayoutId and
 * follows a three-state lifecycle that the activity sets, turning each change into onResume,
 * onPause and onStop calls and a page view. It also receives forwarded menu, dialog, key, back,
 * search and activity-result events.
 */
package com.norderex.flashback4dot0.coreicecream;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.utils.Preconditions;

public abstract class Controller {
   protected final Application application;
   public final Activity activity;
   private final Bundle arguments;
   private final Analytics analytics;
   private LifecycleState lifecycleState;
   /**
    * Null when getLayoutId returns 0.
    */
   private View view;

   protected Controller(Application application, Analytics analytics, Activity activity, Bundle arguments) {
      this.lifecycleState = LifecycleState.STOPPED;
      this.application = application;
      this.analytics = analytics;
      this.activity = activity;
      this.arguments = arguments;
   }

   /**
    * Called once by ControllerActivity.addController, with the bundle saved for this controller's
    * index or null; onViewCreated runs even when there is no view.
    */
   final void createView(LayoutInflater layoutInflater, Bundle viewState) {
      int viewId = this.getLayoutId();
      this.view = viewId != 0?layoutInflater.inflate(viewId, null):null;
      this.onViewCreated(this.view, viewState);
   }

   protected void onViewCreated(View view, Bundle viewState) {
   }

   final View getView() {
      return this.view;
   }

   /**
    * Only the step from the old state to the new one fires callbacks: STOPPED to PAUSED tracks a
    * page view, STOPPED to RESUMED tracks and resumes, RESUMED to STOPPED pauses then stops, and
    * the other steps call the one matching hook. Repeating the current state does nothing.
    */
   final void setLifecycleState(LifecycleState newState) {
      Preconditions.checkNotNull(newState, "newState cannot be null");
      if(this.lifecycleState != newState) {
         LifecycleState oldState = this.lifecycleState;
         this.lifecycleState = newState;
         switch(oldState) {
         case PAUSED:
            switch(newState) {
            case RESUMED:
               this.onResume();
               break;
            case STOPPED:
               this.onStop();
               break;
            default:
               break;
            }
            break;
         case RESUMED:
            switch(newState) {
            case PAUSED:
               this.onPause();
               break;
            case STOPPED:
               this.onPause();
               this.onStop();
               break;
            default:
               break;
            }
            break;
         case STOPPED:
            switch(newState) {
            case PAUSED:
               this.trackView();
               break;
            case RESUMED:
               this.trackView();
               this.onResume();
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Reports the runtime subclass's simple name as the page.
    */
   protected void trackView() {
      this.analytics.trackPage(this.getClass().getSimpleName());
   }

   /**
    * Return 0 for a controller without a view.
    */
   protected abstract int getLayoutId();

   protected void onResume() {
   }

   /**
    * Whatever is written here comes back as the viewState of onViewCreated when the activity is
    * recreated and controllers are added in the same order.
    */
   protected void onSaveState(Bundle viewState) {
   }

   protected void onPause() {
   }

   protected void onStop() {
   }

   protected void onDestroy() {
   }

   protected void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
   }

   protected void onPrepareOptionsMenu(Menu menu) {
   }

   protected boolean onOptionsItemSelected(MenuItem menuItem) {
      return false;
   }

   /**
    * Only requests without arguments reach createDialog; a subclass using args must override this.
    */
   protected Dialog onCreateDialog(int id, Bundle args) {
      return args == null?this.createDialog(id):null;
   }

   protected Dialog createDialog(int id) {
      return null;
   }

   protected boolean onBackPressed() {
      return false;
   }

   protected final Bundle getArguments() {
      return this.arguments;
   }

   protected boolean onKeyDown(int keyCode, KeyEvent event) {
      return false;
   }

   protected boolean onKeyUp(int keyCode, KeyEvent event) {
      return false;
   }

   /**
    * Returning true lets the activity start its default search; false blocks it.
    */
   protected boolean onSearchRequested() {
      return false;
   }

   protected final ActionBar getActionBar() {
      return this.activity.getActionBar();
   }

   /**
    * The activity ignores this return value.
    */
   protected boolean onActivityResult(int requestCode, int resultCode, Intent data) {
      return false;
   }
}
