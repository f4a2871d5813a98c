/*
 * Routes taps on channel activity items. A video event opens the watch screen with a list spec
 * picked from its action, and any other event opens its target channel. It holds no navigation or
 * tracking of its own. It borrows both from the owning ChannelLayer's package-visible fields.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.Activity;

import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.ui.EventListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.model.Event;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;

final class ChannelEventListener extends EventListController {

   /**
    * Owner whose navigator and analytics fields carry out the navigation and click tracking for
    * every handled tap.
    */
   final ChannelLayer channelLayer;

   // The last argument is ignored; the controller is always created with true
   ChannelEventListener(ChannelLayer channelLayer, Activity activity, ListCallbacks callbacks, BaseListAdapter adapter, GDataApi gdataApi, ErrorHandler errorHandler, boolean ignored) {
      super(activity, callbacks, adapter, gdataApi, errorHandler, true);
      this.channelLayer = channelLayer;
   }

   @Override
   public final void onEventClicked(Event event, int position) {
      // A video event whose targetVideo is null does nothing. Uploads play with CHANNEL_UPLOADS,
      // and every other video event uses CHANNEL_ACTIVITY.
      if(event.targetIsVideo()) {
         if(event.targetVideo != null) {
            // The tracked position is the tapped row index, passed through unchanged.
            this.channelLayer.analytics.trackItemClick(Analytics.VideoCategory.ChannelActivity, position);
            ListSpec spec;
            if(event.action == Event.Action.VIDEO_UPLOADED) {
               spec = ChannelListSpecs.CHANNEL_UPLOADS;
            } else {
               spec = ChannelListSpecs.CHANNEL_ACTIVITY;
            }

            // event.target identifies the video here, while in the else branch it identifies a
            // channel.
            this.channelLayer.navigator.goToWatch(event.target, false, spec);
            return;
         }
      } else {
         this.channelLayer.navigator.goToChannel(event.target);
      }

   }
}
