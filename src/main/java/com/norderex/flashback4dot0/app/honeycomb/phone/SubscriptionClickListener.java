/*
 * Turns a tap on a subscription into navigation: it reads the subscription at the tapped position
 * from the adapter given at construction, not from the parent view, and picks a destination by
 * subscription type.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.adapter.AvatarSubscriptionAdapter;
import com.norderex.flashback4dot0.core.model.Subscription;

final class SubscriptionClickListener implements AdapterView.OnItemClickListener {

  final MySubscriptionsActivity owner;
  final AvatarSubscriptionAdapter adapter;

  SubscriptionClickListener(MySubscriptionsActivity activity, AvatarSubscriptionAdapter adapter) {
    owner = activity;
    this.adapter = adapter;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    Subscription subscription = (Subscription) adapter.getItem(position);
    Navigator navigator = owner.getNavigationHandler();
    // Channel, favorites and user subscriptions open the channel named by the title with
    // R.id.uploads, R.id.favorites or R.id.activity; playlists open by URI and queries open
    // results for the title. A type without a case leads to no navigation.
    switch (subscription.type) {
      case CHANNEL:
        navigator.goToChannel(subscription.title, R.id.uploads);
        break;
      case PLAYLIST:
        navigator.goToPlaylist(subscription.uri, false);
        break;
      case FAVORITES:
        navigator.goToChannel(subscription.title, R.id.favorites);
        break;
      case QUERY:
        navigator.goToResults(subscription.title);
        break;
      case USER:
        navigator.goToChannel(subscription.title, R.id.activity);
        break;
    }
  }
}
