/*
 * Interface for an activity's delegate: it receives lifecycle callbacks, configuration changes and
 * back presses, fills the options menu, and supplies a layout resource id and a view.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;

public interface ActivityMenuHandler {
    void onConfigurationChanged(Configuration configuration);

    void populateMenu(Menu menu);

    void onStart();

    void onStop();

    int getLayoutId();

    boolean onBackPressed();

    void onResume();

    void onPause();

    void onDestroy();

    void onRestart();

    void onPostCreate();

    View getView();
}
