/*
 * Screen that lists the signed-in user's favorites in a grid, with a contextual menu on each row
 * that removes a video. injectApplication supplies the services, and onCreate builds the menu,
 * adapter and list controller. Each onResume authorizes again; only onAuthSuccess starts the load
 * and stores the UserAuth that removeVideo later sends. A canceled or failed authorization
 * finishes the screen.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.AdapterFactory;
import com.norderex.flashback4dot0.app.honeycomb.ui.SelectableItemBackgroundAdapter;
import com.norderex.flashback4dot0.app.ui.ContextualMenu;
import com.norderex.flashback4dot0.app.ui.ItemLayout;
import com.norderex.flashback4dot0.app.ui.DelegatingVideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;

/**
 * Lists the signed-in user's favorite videos; a row's menu removes one.
 */
public class MyFavoritesActivity extends YouTubeActivity implements AuthCallback {
  ErrorHandler errorHandler;
  BaseListAdapter favorites;
  private GDataApi gdataApi;
  private UserAuthorizer authorizer;
  /**
   * Set by each successful authorization. removeVideo sends it, so a removal relies on an earlier
   * success.
   */
  private UserAuth auth;
  private ContextualMenu contextualMenu;
  private DelegatingVideoListController videoList;

  public static Intent createIntent(Context context) {
    return new Intent(context, MyFavoritesActivity.class);
  }

  @Override
  protected void injectApplication(YouTubeApplication app) {
    super.injectApplication(app);
    gdataApi = app.getGDataApi();
    authorizer = app.getUserAuthorizer();
    errorHandler = app.getErrorHandler();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_favorites_activity);
    setTitleResource(R.string.my_favorites);
    YouTubeApplication app = (YouTubeApplication) getApplication();

    // 1024 is this menu's dialog id, the same one createDialog answers with the menu's dialog.
    contextualMenu = new ContextualMenu(this, 1024);
    // addItem returns the id of the remove entry, which UnfavoriteAction receives together with
    // this activity.
    contextualMenu.setListener(new UnfavoriteAction(this,
        contextualMenu.addItem(R.string.remove_favorite, R.drawable.ic_contextual_delete)));
    favorites = AdapterFactory.createMenuVideoAdapter(this, app.getImageClient(), app.getMusicService(),
        app.getDisplayConfig(), contextualMenu);
    ItemLayout grid = new SelectableItemBackgroundAdapter(this, favorites);
    // The column count comes from a resource, so it can differ per configuration.
    grid.setNumColumns(getResources().getInteger(R.integer.guide_content_num_columns));
    // The layout's favorites view is cast to ListCallbacks. The controller reads from the
    // favorites queue, opens rows through the navigation handler and tracks clicks under the
    // Favorites category.
    videoList = new DelegatingVideoListController(this, (ListCallbacks) findViewById(R.id.favorites), grid,
        gdataApi.getFavoritesQueue(), errorHandler, true, getNavigationHandler(), true,
        ChannelListSpecs.FAVORITES, getAnalytics(), Analytics.VideoCategory.Favorites);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Authorizing on every resume reloads the favorites through onAuthSuccess each time the screen
    // returns.
    authorizer.authorize(this, this);
  }

  @Override
  public void onAuthSuccess(UserAuth userAuth) {
    auth = userAuth;
    videoList.load(gdataApi.getRequestFactory().getFavoritesRequest(userAuth));
  }

  @Override
  public void onAuthCancel() {
    finish();
  }

  @Override
  public void onAuthError(Exception e) {
    finish();
  }

  void removeVideo(Video video) {
    // The delete goes to the video's editUri with the stored auth. Its outcome reaches a
    // RemoveFavoriteCallback holding the video, wrapped by MainThreadCallback for this activity.
    gdataApi.removeEntry(video.editUri, auth,
        MainThreadCallback.create(this, new RemoveFavoriteCallback(this, video)));
  }

  @Override
  protected Dialog createDialog(int id) {
    // Only the contextual menu's id yields a dialog; every other id gives null.
    return id == 1024 ? contextualMenu.createDialog() : null;
  }

  @Override
  protected String getScreenName() {
    return "yt_your_channel";
  }
}
