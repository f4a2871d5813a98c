/*
 * Applies a fetched channel profile to ChannelLayer. It stores the profile, gives it to the
 * subscribe helper and shows uploads. It then loads feeds and fills headers only for the lists the
 * layer has already built. onError does nothing, so an error leaves the layer as it was.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserProfile;

final class ChannelRefreshCallback implements Callback {

   final ChannelLayer channelLayer;

   ChannelRefreshCallback(ChannelLayer channelLayer) {
      this.channelLayer = channelLayer;
   }

   @Override
   public final void onError(Object request, Exception exception) {
   }

   @Override
   public final void onResult(Object request, Object result) {
      // The cast expects fetchEntry to deliver a UserProfile for the channel URI.
      UserProfile profile = (UserProfile)result;
      this.channelLayer.profile = profile;
      this.channelLayer.subscribeHelper.setProfile(this.channelLayer.profile);
      // Called on every result, which also rebinds the subscribe views to the uploads header.
      this.channelLayer.showUploads();
      if(this.channelLayer.uploadsController != null) {
         this.channelLayer.loadUploads();
      }

      if(this.channelLayer.uploadsHeaderView != null) {
         this.channelLayer.uploadsHeader.setProfile(this.channelLayer.profile);
         // Rebinding is needed because bindToChannelButton did nothing while the profile was null.
         this.channelLayer.bindToChannelButton(this.channelLayer.uploadsHeaderView);
      }

      if(this.channelLayer.eventsController != null) {
         this.channelLayer.loadEvents();
      }

      if(this.channelLayer.eventsHeaderView != null) {
         this.channelLayer.eventsHeader.setProfile(this.channelLayer.profile);
         this.channelLayer.bindToChannelButton(this.channelLayer.eventsHeaderView);
      }

   }
}
