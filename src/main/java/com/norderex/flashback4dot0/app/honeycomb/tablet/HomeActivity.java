/*
 * The tablet home screen: three tabs holding a feed, a browse and an account controller, added in
 * that order so that their tab indexes are 0, 1 and 2. The static builders open this screen on a
 * given tab through "selected_controller_index", and on the account tab also pass a
 * "selected_card_id". On a fresh start in onCreate, and in every onNewIntent, those extras go to
 * restoreSelectedController and then to the active controller's onLoadState. The options menu
 * shows either sign-in or sign-out, following the authorizer's state.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.coreicecream.TabbedControllersActivity;

public class HomeActivity extends TabbedControllersActivity {

  public static Intent homeIntent(Context context) {
    // NEW_TASK with CLEAR_TOP clears any activities above an existing HomeActivity. The MAIN
    // action and LAUNCHER category match a launcher start.
    return new Intent(context, HomeActivity.class)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
        .setAction(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER);
  }

  public static Intent feedIntent(Context context) {
    // The indexes 0, 1 and 2 depend on the order of the addTab calls in onCreate.
    return homeIntent(context).putExtra("selected_controller_index", 0);
  }

  public static Intent categoriesIntent(Context context) {
    return homeIntent(context).putExtra("selected_controller_index", 1);
  }

  public static Intent accountIntent(Context context) {
    return homeIntent(context).putExtra("selected_controller_index", 2);
  }

  public static Intent cardIntent(Context context, int cardId) {
    return homeIntent(context).putExtra("selected_controller_index", 2).putExtra("selected_card_id",
        cardId);
  }

  private YouTubeApplication app;

  private Navigator host;

  private HomeController feedController;

  private BrowseActivityController browseController;

  private MyChannelController accountController;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before the content view is set, so this comes before
    // super.onCreate.
    getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    super.onCreate(savedInstanceState);
    app = (YouTubeApplication) getApplication();

    host = new ActivityNavigator(this);

    // The controllers get null arguments; the tabs restore their state from savedInstanceState
    // through addTab.
    feedController = new HomeController(app, this, host, null);
    browseController = new BrowseActivityController(app, this, host, null);
    accountController = new MyChannelController(app, this, host, null);

    addTab(R.string.tab_feed, feedController, savedInstanceState);
    addTab(R.string.tab_categories, browseController, savedInstanceState);
    addTab(R.string.tab_account, accountController, savedInstanceState);

    applyActionBarPadding(browseController);
    applyActionBarPadding(accountController);

    // The feed tab gets action-bar padding only on Jelly Bean or later in portrait; browse and
    // account get it in every case.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      int orientation = app.getResources().getConfiguration().orientation;
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        applyActionBarPadding(feedController);
        applyActionBarPadding(browseController);
        applyActionBarPadding(accountController);
      }
    }

    Intent intent = getIntent();
    // Only on a fresh start; when the activity is recreated, the selected tab and controller state
    // come from savedInstanceState instead.
    if (savedInstanceState == null) {
      Bundle extras = intent.getExtras();
      restoreSelectedController(extras);
      ((AbstractTabletController) getActiveController()).onLoadState(extras);
    }

    // The search action opens search after all tabs exist, once the options menu holds it.
    if (intent != null && "com.norderex.flashback4dot0.action.search".equals(intent.getAction())) {
      getWindow().getDecorView().post(new Runnable() {
        @Override
        public void run() {
          onSearchRequested();
        }
      });
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    // Unlike onCreate, there is no saved-state check: every new intent reselects the tab and
    // reloads the active controller from its extras.
    Bundle extras = intent.getExtras();
    restoreSelectedController(extras);
    ((AbstractTabletController) getActiveController()).onLoadState(extras);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.home_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Recomputed each time the menu is prepared, which invalidateOptionsMenu below triggers after
    // a sign-in or sign-out.
    boolean loggedIn = app.getUserAuthorizer().isSignedIn();
    menu.findItem(R.id.menu_logout).setEnabled(loggedIn).setVisible(loggedIn);
    menu.findItem(R.id.menu_login).setEnabled(!loggedIn).setVisible(!loggedIn);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      case R.id.menu_login:
        closeOptionsMenu();
        invalidateOptionsMenu();
        // The account tab asks for the sign-in.
        host.goToMyUploads();
        return true;
      case R.id.menu_logout:
        app.getUserAuthorizer().signOut();
        closeOptionsMenu();
        invalidateOptionsMenu();
        // After sign-out, the feed tab asks the authorizer again and the account tab navigates
        // home; the browse tab stays as it is.
        if (getActiveController() == feedController) {
            app.getUserAuthorizer().authorize(feedController);
        }
        if (getActiveController() == accountController) {
          host.goToHome();
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

}
