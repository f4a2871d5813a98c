/*
 * Receives the result of the profile fetch started in ChannelController.trackView and writes
 * directly into the controller's package-private fields. On success it hands the profile to the
 * controller, the header and the subscribe helper, then loads the currently selected card. On any
 * error it reports the failure and closes the activity.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserProfile;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

final class ChannelProfileCallback
  implements Callback
{
  final ChannelController channel;

  ChannelProfileCallback(ChannelController controller)
  {
    channel = controller;
  }

  @Override
  public final void onError(Object cookie, Exception e)
  {
    L.error("Error retrieving user profile", e);
    // 403 means the channel is not public.
    if (((e instanceof HttpResponseException)) && (((HttpResponseException)e).getStatusCode() == HttpStatus.SC_FORBIDDEN))
      channel.errorHandler.showError(R.string.channel_not_public);
    else
      channel.errorHandler.handleError(e);
    // Runs on both error paths, so the screen never stays open without a profile.
    channel.activity.finish();
  }

  @Override
  public final void onResult(Object cookie, Object result) {
    UserProfile userProfile = (UserProfile)result;
    // Set before onItemSelected is called below, so that method's null check lets the load
    // through.
    channel.channelProfile = userProfile;
    channel.channelHeader.setProfile(userProfile);
    channel.subscribeHelper.setProfile(userProfile);
    channel.onItemSelected(channel.sidebarController.getSelectedIndex());
  }
}
