/*
 * Hosts a single ChannelController for a channel, launched either with a username in the extras or
 * with a channel URI as the intent data. createController merges the two: the extras become the
 * controller's arguments, and for a URI launch the username parsed from the URI is added to them.
 * The home button goes back to the tablet HomeActivity.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.utils.HelpUtils;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.coreicecream.Controller;
import com.norderex.flashback4dot0.coreicecream.SingleControllerActivity;

public class ChannelActivity extends SingleControllerActivity {

  @Deprecated
  public static Intent usernameIntent(Context context, String username) {
    Intent intent = new Intent(context, ChannelActivity.class);
    Bundle extras = new Bundle();
    extras.putString("username", username);
    return intent.putExtras(extras);
  }

  @Deprecated
  public static Intent usernameCardIntent(Context context, String username, int cardId) {
    Intent intent = new Intent(context, ChannelActivity.class);
    Bundle extras = new Bundle();
    extras.putString("username", username);
    extras.putInt("selected_card_id", cardId);
    return intent.putExtras(extras);
  }

  public static Intent uriIntent(Context context, Uri uri) {
    // checkNotNull rejects a null URI when the intent is built rather than when the activity
    // starts.
    return new Intent(context, ChannelActivity.class).setData(Preconditions.checkNotNull(uri));
  }

  public static Intent uriTabIntent(Context context, Uri uri, int tabIndex) {
    return new Intent(context, ChannelActivity.class)
        .setData(Preconditions.checkNotNull(uri))
        .putExtra("selected_card_id", tabIndex);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    enableHomeButton(true);
  }

  @Override
  protected final Controller createController(Bundle savedInstanceState) {
    YouTubeApplication app = (YouTubeApplication) getApplication();
    // The intent extras are the arguments. For a URI launch, the username from the URI is written
    // into them, and a bundle is created when there are no extras.
    savedInstanceState = getIntent().getExtras();
    if (getIntent().getData() != null) {
      if (savedInstanceState == null) {
        savedInstanceState = new Bundle();
      }
      // The username parsed from the URI overwrites any "username" already in the extras.
      String username = HelpUtils.usernameFromUri(getIntent().getData());
      savedInstanceState.putString("username", username);
    }
    return new ChannelController(app, this, new ActivityNavigator(this), savedInstanceState);
  }

  @Override
  protected final void returnToHome() {
    // homeIntent clears any activities above an existing HomeActivity in its task.
    startActivity(HomeActivity.homeIntent(this));
  }

}
