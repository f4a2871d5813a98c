/*
 * Base for layers that live inside one activity. It holds the activity, a context and an empty
 * FrameLayout as the layer's view, and gives empty defaults for the lifecycle, show and focus,
 * menu, back and search callbacks. Subclasses override only what they need. onCreate runs
 * injectServices, so a subclass that overrides onCreate must call super to keep its services
 * injected.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import com.norderex.flashback4dot0.app.ui.ActivityMenuHandler;

/**
 * A layer of the phone home screen: a view of its own with the activity's lifecycle and menu.
 */
public abstract class BaseLayer implements ActivityMenuHandler, SearchListener {

  protected final YouTubeActivity activity;
  protected final Context context;
  /**
   * The shared category list, the same instance for every layer.
   */
  final CategoryCatalog catalog = CategoryCatalog.INSTANCE;
  private final FrameLayout container;

  public BaseLayer(YouTubeActivity activity) {
    this.activity = activity;
    // The activity doubles as the layer's context.
    this.context = activity;
    this.container = new FrameLayout(activity);
  }

  public View getView() {
    return container;
  }

  /**
   * Hook run from onCreate; empty here.
   */
  public void injectServices() {
  }

  public void onCreate() {
    injectServices();
  }

  public void onActivate() {
  }

  @Override
  public void onPostCreate() {
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onRestart() {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onDestroy() {
  }

  public void onShow() {
  }

  public void onHide() {
  }

  public void onFocused() {
  }

  public void onUnfocused() {
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
  }

  public void onCreateOptionsMenu(Menu menu) {
  }

  @Override
  public final void populateMenu(Menu menu) {
    // Final, so every menu goes through onCreateOptionsMenu.
    onCreateOptionsMenu(menu);
  }

  @Override
  public int getLayoutId() {
    // 0 means no layout; getLayerId returns the same value unless it is overridden.
    return 0;
  }

  public int getLayerId() {
    return getLayoutId();
  }

  @Override
  public boolean onBackPressed() {
    // false reports that this layer did not handle the press.
    return false;
  }

  public String getTitle() {
    return null;
  }

  public String getTag() {
    return null;
  }

  @Override
  public void onSearchExpand() {
  }

  @Override
  public void onSearchCollapse() {
  }

  @Override
  public boolean onSearchSubmit(String query, boolean b) {
    // false reports that this layer did not handle the query.
    return false;
  }
}
