/*
 * Hosts a single PlaylistController and hands it the intent extras as its arguments.
 * playlistIntent puts the playlist URI and an authenticate flag into those extras, and the home
 * button goes back to the tablet HomeActivity.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.coreicecream.Controller;
import com.norderex.flashback4dot0.coreicecream.SingleControllerActivity;

public class PlaylistActivity extends SingleControllerActivity {

  public static Intent playlistIntent(Context context, Uri playlistUri, boolean enhancedUser) {
    Intent intent = new Intent(context, PlaylistActivity.class);
    Bundle extras = new Bundle();
    extras.putParcelable("playlist_uri", playlistUri);
    // The enhancedUser flag is stored under the key "authenticate".
    extras.putBoolean("authenticate", enhancedUser);
    return intent.putExtras(extras);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    enableHomeButton(true);
  }

  @Override
  protected final Controller createController(Bundle savedInstanceState) {
    YouTubeApplication app = (YouTubeApplication) getApplication();
    // The controller always gets the launch extras; the savedInstanceState parameter is not used.
    return new PlaylistController(app, this, new ActivityNavigator(this), getIntent().getExtras());
  }

  @Override
  protected final void returnToHome() {
    startActivity(HomeActivity.homeIntent(this));
  }

}
