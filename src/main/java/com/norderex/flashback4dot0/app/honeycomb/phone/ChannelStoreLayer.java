/*
 * Shows a grid of channels to subscribe to, loaded for the authorized user. Each onResume asks
 * UserAuthorizer for authorization. On success the layer loads the channel store feed for that
 * account through GDataListLoader. Cancel and error leave the grid unchanged. The column count is
 * a resource integer, reapplied on resume and on configuration change.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.AdapterFactory;
import com.norderex.flashback4dot0.app.adapter.LayoutItemAdapter;
import com.norderex.flashback4dot0.app.ui.SubscriptionListener;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.PagedGridView;
import com.norderex.flashback4dot0.core.utils.Util;

public final class ChannelStoreLayer extends TouchInterceptingLayer implements AuthCallback {
   private final LayoutInflater inflater;
   private final Resources resources;
   private final View layerView;
   private final GDataApi profileService;
   private final UserAuthorizer userAuthorizer;
   private final Navigator navigator;
   private final ImageClient imageCache;
   private final ErrorHandler errorHandler;
   private final Analytics analytics;
   private final LayoutItemAdapter adapter;
   private final PagedGridView gridView;
   private final GDataListLoader gridController;

   public ChannelStoreLayer(YouTubeActivity activity, SubscriptionListener subscriptionListener) {
      super(activity);
      this.inflater = LayoutInflater.from(activity);
      this.resources = activity.getResources();
      // With a non-null root, LayoutInflater attaches the layout and returns the root. layerView
      // is therefore the layer's own content view, and findViewById searches the whole tree.
      this.layerView = this.inflater.inflate(Util.useS2Layout()?R.layout.s2_channel_store_layer:R.layout.channel_store_layer, (ViewGroup) this.getView());
      YouTubeApplication application = (YouTubeApplication)activity.getApplication();
      this.profileService = application.getGDataApi();
      this.userAuthorizer = application.getUserAuthorizer();
      this.navigator = activity.getNavigationHandler();
      this.imageCache = application.getImageClient();
      this.errorHandler = application.getErrorHandler();
      this.analytics = application.getAnalytics();
      // The subscribe behaviour sits in the adapter built here, which receives the subscription
      // listener; this layer only loads data into it.
      this.adapter = AdapterFactory.createChannelStoreAdapter(activity, this.analytics, this.profileService, this.userAuthorizer, application, this.navigator, this.errorHandler, this.imageCache, subscriptionListener);
      this.gridView = (PagedGridView) this.layerView.findViewById(R.id.channels);
      // Channel store requests run on the GData API's comment queue.
      this.gridController = new GDataListLoader(activity, this.gridView, this.adapter, this.profileService.getCommentQueue(), this.errorHandler);
   }

   @Override
   public final void onResume() {
      super.onResume();
      this.updateColumnCount();
      // Authorization runs on every resume, so each successful return to the layer reloads the
      // grid.
      this.userAuthorizer.authorize(this);
   }

   @Override
   public final String getTitle() {
      return this.activity.getString(R.string.guide_channel_store);
   }

   @Override
   public final void onAuthSuccess(UserAuth auth) {
      // The request is built from the granted UserAuth, so the feed belongs to that account.
      this.gridController.load(new GDataRequest[]{this.profileService.getRequestFactory().channelStoreRequest(auth)});
   }

   @Override
   public final void onAuthCancel() {
   }

   @Override
   public final void onAuthError(Exception exception) {
   }

   @Override
   public final void onConfigurationChanged(Configuration configuration) {
      // Resources are read again, so a rotation can change the column count.
      this.updateColumnCount();
   }

   private void updateColumnCount() {
      // findViewById returns null when the layout lacks R.id.channels, hence the check despite
      // gridView being final.
      if(this.gridView != null) {
         this.gridView.setNumColumns(this.resources.getInteger(R.integer.channel_store_num_columns));
      }

   }
}
