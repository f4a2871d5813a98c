package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserProfile;

import org.apache.http.client.HttpResponseException;

/**
 * Callback for the channel owner's profile in ChannelActivity. Any error closes the activity. A
 * result goes to both the header and the subscribe helper before the activity loads its card.
 */
final class ProfileLoadCallback implements Callback {
   final ChannelActivity activity;

   ProfileLoadCallback(ChannelActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onError(Object request, Exception exception) {
      L.error("Error retrieving user profile", exception);
      // A 403 means the channel is not public
      if(exception instanceof HttpResponseException && ((HttpResponseException)exception).getStatusCode() == 403) {
         this.activity.errorHelper.showError(R.string.channel_not_public);
      } else {
         this.activity.errorHelper.handleError(exception);
      }

      // Both error branches end here, so the activity never stays open without a profile.
      this.activity.finish();
   }

   @Override
   public final void onResult(Object request, Object result) {
      UserProfile profile = (UserProfile)result;
      this.activity.profileHeader.setProfile(profile);
      this.activity.subscribeHelper.setProfile(profile);
      this.activity.loadCard();
   }
}
