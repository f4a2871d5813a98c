/*
 * Shows the videos of the playlist whose URI comes in as the intent's data, and the "my_playlist"
 * extra picks one of two modes. For someone else's playlist, onCreate loads the items and the
 * title at once without auth. For the user's own playlist it first asks the UserAuthorizer, and
 * only onAuthSuccess loads both with the UserAuth; a cancel or an error closes the screen. In
 * own-playlist mode each row has a contextual menu whose remove item authorizes again and hands
 * the video to a PlaylistRemoveCallback.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.AdapterFactory;
import com.norderex.flashback4dot0.app.honeycomb.ui.SelectableItemBackgroundAdapter;
import com.norderex.flashback4dot0.app.ui.ContextualMenu;
import com.norderex.flashback4dot0.app.ui.ItemActionListener;
import com.norderex.flashback4dot0.app.ui.ItemLayout;
import com.norderex.flashback4dot0.app.ui.VideoClickListener;
import com.norderex.flashback4dot0.app.ui.DelegatingVideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.Playlist;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;

/**
 * The videos of one playlist; the owner's own playlist is read signed in and its rows can be
 * removed from it.
 */
public class PlaylistActivity extends YouTubeActivity implements AuthCallback {
  GDataApi gDataClient;
  BaseListAdapter playlistAdapter;
  private ErrorHandler errorHandler;
  private UserAuthorizer authorizer;
  private Uri playlistUri;
  private boolean myPlaylist;
  private ContextualMenu contextualMenu;
  private DelegatingVideoListController videoList;

  /**
   * Builds the launch intent: the URI goes in as data and myPlaylist as the "my_playlist" extra,
   * which onCreate reads back with false as the default when it is absent.
   */
  public static Intent createIntent(Activity activity, Uri playlistUri, boolean myPlaylist) {
    return new Intent(activity, PlaylistActivity.class).setData(playlistUri)
        .putExtra("my_playlist", myPlaylist);
  }

  /**
   * Calls the superclass first, then takes the API client, authorizer and error handler from the
   * application; onCreate and the listeners below use all three.
   */
  @Override
  protected void injectApplication(YouTubeApplication app) {
    super.injectApplication(app);
    gDataClient = app.getGDataApi();
    authorizer = app.getUserAuthorizer();
    errorHandler = app.getErrorHandler();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.playlist_activity);
    YouTubeApplication app = (YouTubeApplication) getApplication();
    playlistUri = getIntent().getData();
    myPlaylist = getIntent().getBooleanExtra("my_playlist", false);

    // The id 1008 given here is the same id createDialog answers, so the menu's dialog is produced
    // through this activity.
    contextualMenu = new ContextualMenu(this, 1008);
    // addItem returns the id the listener compares against; an action with any other id returns
    // false and is not handled here.
    final int removeItem = contextualMenu.addItem(R.string.remove_from_playlist,
        R.drawable.ic_contextual_delete);
    contextualMenu.setListener(new ItemActionListener() {
      @Override
      public boolean onItemAction(int itemId, Object item) {
        if (itemId != removeItem) {
          return false;
        }
        // Authorization is requested on every removal; the callback gets the tapped row cast to
        // Video, this activity twice, and the error handler.
        authorizer.authorize(PlaylistActivity.this, new PlaylistRemoveCallback(PlaylistActivity.this,
            (Video) item, PlaylistActivity.this, errorHandler));
        return true;
      }
    });
    // Only the own-playlist adapter gets the contextual menu, so rows of other users' playlists
    // have no remove item.
    playlistAdapter = myPlaylist
        ? AdapterFactory.createMenuVideoAdapter(this, app.getImageClient(), app.getMusicService(),
            app.getDisplayConfig(), contextualMenu)
        : AdapterFactory.createDetailedVideoAdapter(this, app.getImageClient(), app.getMusicService(),
            app.getDisplayConfig());
    ItemLayout grid = new SelectableItemBackgroundAdapter(this, playlistAdapter);
    // The column count comes from an integer resource, so it can differ per device configuration.
    grid.setNumColumns(getResources().getInteger(R.integer.guide_content_num_columns));
    // A tapped video plays in the playlist, from its position on.
    videoList = new DelegatingVideoListController(this, (ListCallbacks) findViewById(R.id.videos), grid,
        gDataClient.getPlaylistItemsQueue(), errorHandler, true, new VideoClickListener() {
          @Override
          public void onVideoClick(Video video, int index) {
            getAnalytics().trackItemClick(Analytics.VideoCategory.Playlist, index);
            getNavigationHandler().goToWatch(playlistUri, index, myPlaylist, ChannelListSpecs.PLAYLIST_SPEC);
          }
        });

    // In own-playlist mode nothing loads here: this activity is the AuthCallback, and loading
    // waits for onAuthSuccess.
    if (myPlaylist) {
      authorizer.authorize(this, this);
    } else {
      videoList.load(GDataRequest.forUri(playlistUri));
      gDataClient.fetchPlaylist(playlistUri, titleCallback());
    }
  }

  @Override
  public void onAuthSuccess(UserAuth userAuth) {
    // These are the same two loads as in the public branch of onCreate, but both carry the user's
    // auth.
    videoList.load(GDataRequest.forUri(playlistUri, userAuth));
    gDataClient.fetchPlaylist(playlistUri, userAuth, titleCallback());
  }

  @Override
  public void onAuthCancel() {
    // Without a signed-in user the own playlist is not loaded at all, so a cancel closes the
    // screen.
    finish();
  }

  @Override
  public void onAuthError(Exception e) {
    // An auth error also closes the screen; the exception itself is not reported here.
    finish();
  }

  /**
   * Each call builds a new callback. A result is cast to Playlist and its title becomes the screen
   * title; an error goes to the shared error handler.
   */
  private Callback titleCallback() {
    return MainThreadCallback.create(this, new Callback() {
      @Override
      public void onResult(Object request, Object result) {
        setTitleText(((Playlist) result).title);
      }

      @Override
      public void onError(Object request, Exception e) {
        errorHandler.handleError(e);
      }
    });
  }

  @Override
  protected Dialog createDialog(int id) {
    // Only id 1008 yields a dialog, the contextual menu's; any other id gives null.
    return id == 1008 ? contextualMenu.createDialog() : null;
  }

  @Override
  protected String getScreenName() {
    return "yt_playlist";
  }
}
