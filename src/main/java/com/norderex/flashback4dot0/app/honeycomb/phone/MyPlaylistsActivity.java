/*
 * Screen for the signed-in user's playlists, loaded through a GDataListLoader with a request
 * capped at MAX_PLAYLISTS. onResume authorizes, and onAuthSuccess stores the UserAuth and loads; a
 * canceled or failed authorization finishes the screen. Creating, deleting and opening go through
 * dialogs and classes that hold this activity: the options menu authorizes with a
 * CreatePlaylistCallback, the row menu uses ShowPlaylistDialogAction, the confirmation dialog
 * answers with DeletePlaylistConfirm, and row clicks go to PlaylistSelectCallback. The dialog ids
 * 1005, 1006 and 1007 tie these to createDialog.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.BasePlaylistStackAdapter;
import com.norderex.flashback4dot0.app.ui.ContextualMenu;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.converter.http.AtomWriter;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.Playlist;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.PagedListView;

/**
 * Lists the signed-in user's playlists: one opens on a click, the menu creates one after sign-in,
 * a row's menu deletes one after a confirmation.
 */
public class MyPlaylistsActivity extends YouTubeActivity implements AuthCallback {
  /**
   * Passed as the limit of every playlists request this screen builds, for loading and reloading
   * alike.
   */
  private static final int MAX_PLAYLISTS = 50;

  GDataApi playlistService;
  ErrorHandler errorHandler;
  Playlist selectedPlaylist;
  BasePlaylistStackAdapter playlists;
  final PlaylistOpener playlistOpener = new PlaylistOpener();
  private UserAuthorizer authorizer;
  /**
   * Stored on successful authorization. playlistsRequest and createPlaylist use it, so both rely
   * on an earlier success.
   */
  private UserAuth auth;
  private ContextualMenu contextualMenu;
  private GDataListLoader playlistList;

  public static Intent createIntent(Context context) {
    return new Intent(context, MyPlaylistsActivity.class);
  }

  @Override
  protected void injectApplication(YouTubeApplication app) {
    super.injectApplication(app);
    playlistService = app.getGDataApi();
    authorizer = app.getUserAuthorizer();
    errorHandler = app.getErrorHandler();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_playlists_activity);
    setTitleResource(R.string.my_playlists);

    // 1007 is the row menu's dialog id; createDialog answers it with the menu's dialog.
    contextualMenu = new ContextualMenu(this, 1007);
    contextualMenu.setListener(new ShowPlaylistDialogAction(this,
        contextualMenu.addItem(R.string.delete_playlist, R.drawable.ic_contextual_delete)));
    // The false flag is passed through to the adapter as given. The adapter also carries the row
    // menu.
    playlists = new BasePlaylistStackAdapter(this, contextualMenu, false);
    PagedListView view = (PagedListView) findViewById(R.id.playlists);
    playlistList = new GDataListLoader(this, view, playlists, playlistService.getPlaylistQueue(),
        errorHandler);
    view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        // Positions at or past the adapter's count are ignored, so only real playlist rows reach
        // PlaylistSelectCallback.
        if (position < playlists.getCount()) {
          new PlaylistSelectCallback(MyPlaylistsActivity.this)
              .onPlaylistChosen((Playlist) playlists.getItem(position));
        }
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each resume authorizes again and so reloads the list through onAuthSuccess.
    authorizer.authorize(this, this);
  }

  @Override
  public void onAuthSuccess(UserAuth userAuth) {
    auth = userAuth;
    playlistList.load(playlistsRequest());
  }

  @Override
  public void onAuthCancel() {
    finish();
  }

  @Override
  public void onAuthError(Exception e) {
    finish();
  }

  private GDataRequest playlistsRequest() {
    // Built fresh on each call from the latest auth, so a reload after a create uses the current
    // account.
    return playlistService.getRequestFactory().getPlaylistsRequest(auth, MAX_PLAYLISTS);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Added after the base items; returning true lets the menu show.
    menu.add(Menu.NONE, R.id.menu_create_playlist, Menu.NONE, R.string.create_playlist);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_create_playlist) {
      // Creating authorizes first. CreatePlaylistCallback, not this method, decides what follows
      // the authorization.
      authorizer.authorize(this, new CreatePlaylistCallback(this, errorHandler));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  void deletePlaylist() {
    // The action is tracked before authorization, so it counts even when authorization then fails.
    getAnalytics().trackAction("DeletePlaylist");
    authorizer.authorize(this, new DeletePlaylistAuthAction(this, errorHandler,
        MainThreadCallback.create(this, new DeletePlaylistCallback(this))));
  }

  private void createPlaylist(String title, String description, boolean isPrivate) {
    // The new entry is posted to the list request's URI with its query cleared, so no parameter of
    // the list request goes with the post. On success the list reloads from a new request, so the
    // created playlist appears.
    playlistService.sendEntry(AtomWriter.playlist(title, description, isPrivate),
        playlistsRequest().uri.buildUpon().clearQuery().build(), auth,
        MainThreadCallback.create(this, new Callback() {
          @Override
          public void onResult(Object request, Object result) {
            playlistList.load(playlistsRequest());
          }

          @Override
          public void onError(Object request, Exception e) {
            // A failed create goes to the error handler and leaves the list as it was.
            errorHandler.handleError(e);
          }
        }));
  }

  @Override
  protected Dialog createDialog(int id) {
    switch (id) {
      case 1005:
        // The view is inflated once per created dialog. The fields are emptied after each create,
        // so the next showing of the same dialog starts blank.
        final View view = getLayoutInflater().inflate(R.layout.create_playlist_dialog, null);
        return new AlertDialog.Builder(this).setTitle(R.string.create_playlist_entry).setView(view)
            .setPositiveButton(R.string.create_playlist, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                EditText title = (EditText) view.findViewById(R.id.playlist_title);
                EditText description = (EditText) view.findViewById(R.id.playlist_description);
                CheckBox isPrivate = (CheckBox) view.findViewById(R.id.playlist_private);
                // Title and description are sent as typed, empty strings included; no check is
                // made here.
                createPlaylist(title.getText().toString(), description.getText().toString(),
                    isPrivate.isChecked());
                title.setText("");
                description.setText("");
                isPrivate.setChecked(false);
              }
            })
            .setNegativeButton(android.R.string.cancel, null).create();
      case 1006:
        // The confirmation's OK button is handled by a DeletePlaylistConfirm holding this
        // activity.
        return new AlertDialog.Builder(this).setMessage(R.string.delete_playlist_confirm)
            .setPositiveButton(android.R.string.ok, new DeletePlaylistConfirm(this))
            .setNegativeButton(android.R.string.cancel, null).create();
      case 1007:
        return contextualMenu.createDialog();
      default:
        // Every id other than the three above gives null.
        return null;
    }
  }

  @Override
  protected String getScreenName() {
    return "yt_your_channel";
  }

  /**
   * Opens a playlist of the user's own in the playlist screen.
   */
  final class PlaylistOpener {
    /**
     * Opens the playlist's contentUri, with true passed through to goToPlaylist.
     */
    void open(Playlist playlist) {
      getNavigationHandler().goToPlaylist(playlist.contentUri, true);
    }
  }
}
