package com.norderex.flashback4dot0.app.adapter;

import android.view.View;

import com.norderex.flashback4dot0.core.model.UserProfile;

/** Opens the channel of the profile stored in the clicked view's tag. */
final class ProfileClickListener implements View.OnClickListener
{
  final ChannelStoreItemRendererFactory factory;

  ProfileClickListener(ChannelStoreItemRendererFactory factory)
  {
    this.factory = factory;
  }

  @Override
  public final void onClick(View view)
  {
    // The tag must hold a UserProfile. ChannelStoreItemViewHolder.render sets it on every bind, so
    // recycled rows open their current channel.
    UserProfile profile = (UserProfile)view.getTag();
    this.factory.navigator.goToChannel(profile.uri);
  }
}
