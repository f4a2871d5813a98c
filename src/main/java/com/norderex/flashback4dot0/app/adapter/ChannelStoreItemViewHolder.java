/*
 * Holds the views of one channel-store row and redraws them from the factory's shared state map,
 * keyed by the profile's selfUri. bind stores the profile and calls render, and render sets the
 * button icon and the progress bar from that map. A click on the subscribe button opens a
 * confirmation dialog when the state is UNSUBSCRIBE, and otherwise starts a subscribe. subscribe
 * puts the row into the working state through the factory. It then hands a
 * SubscriptionAuthCallback to the factory's authorizer, which carries the request on
 * asynchronously.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ui.SubscribeHelper;
import com.norderex.flashback4dot0.core.model.UserProfile;

final class ChannelStoreItemViewHolder
  implements View.OnClickListener, ItemRenderer
{
  final ChannelStoreItemRendererFactory factory;
  private final View view;
  private final View panel;
  private final TextView nameText;
  private final ProgressBar progressBar;
  private final ImageButton subscribeButton;
  /**
   * Set by bind and null until then. render, subscribe and onClick all dereference it, so bind
   * must run before any of them.
   */
  UserProfile profile;

  ChannelStoreItemViewHolder(ChannelStoreItemRendererFactory factory, View view)
  {
    this.factory = factory;
    this.view = view;
    this.panel = view.findViewById(R.id.channel_info_panel);
    this.nameText = ((TextView)view.findViewById(R.id.channel_name));
    this.progressBar = ((ProgressBar)view.findViewById(R.id.progress_bar));
    this.subscribeButton = ((ImageButton)view.findViewById(R.id.subscribe_button));
    this.subscribeButton.setOnClickListener(this);
    this.panel.setOnClickListener(factory.clickListener);
  }

  @Override
  public final View bind(int position, Object item)
  {
    this.profile = ((UserProfile)item);
    return render();
  }

  final View render()
  {
    this.nameText.setText(this.profile.displayUsername);
    // Rows are reused, so the shared listeners get the row's current profile from these tags
    // rather than from a field.
    this.panel.setTag(this.profile);
    this.subscribeButton.setTag(this.profile);
    // May be null for a channel the factory has no state for yet.
    ChannelStoreItemRendererFactory.State state = (ChannelStoreItemRendererFactory.State)this.factory.states.get(this.profile.selfUri);
    // While WORKING, the button is disabled and INVISIBLE (so it keeps its space) and the
    // progress bar is shown. Otherwise the bar is GONE.
    this.subscribeButton.setEnabled(state != ChannelStoreItemRendererFactory.State.WORKING);
    this.subscribeButton.setVisibility(state == ChannelStoreItemRendererFactory.State.WORKING ? View.INVISIBLE : View.VISIBLE);
    // Without a known state the channel is shown as not subscribed.
    this.subscribeButton.setImageResource((state != null) && (state != ChannelStoreItemRendererFactory.State.SUBSCRIBE) ? R.drawable.ic_channel_remove : R.drawable.ic_channel_add);
    this.progressBar.setVisibility(state != ChannelStoreItemRendererFactory.State.WORKING ? View.GONE : View.VISIBLE);
    return this.view;
  }

  final void subscribe(boolean subscribe)
  {
    // The row is switched to working before authorization starts, so it shows progress while the
    // request runs.
    ChannelStoreItemRendererFactory.showWorking(this.factory, this, this.profile);
    this.factory.userAuthorizer.authorize(new SubscriptionAuthCallback(this.factory, this, this.profile, subscribe));
  }

  @Override
  public final void onClick(View view)
  {
    int subscriptionCount = this.factory.application.getSubscriptionCount();
    // Any state other than UNSUBSCRIBE, including null, takes the subscribe path below.
    if ((ChannelStoreItemRendererFactory.State)this.factory.states.get(this.profile.selfUri) == ChannelStoreItemRendererFactory.State.UNSUBSCRIBE)
    {
      // The last argument is true for the unsubscribe path and false for the subscribe path.
      SubscribeHelper.trackClick(this.factory.analytics, "ChannelStore", subscriptionCount, true);
      UnsubscribeDialogListener dialogListener = new UnsubscribeDialogListener(this);
      // Both buttons share one listener, and only the positive button goes on to unsubscribe.
      new AlertDialog.Builder(this.factory.context).setMessage(Html.fromHtml(this.factory.context.getString(R.string.unsubscribe_confirmation, new Object[] { this.profile.displayUsername }))).setPositiveButton(android.R.string.yes, dialogListener).setNegativeButton(android.R.string.no, dialogListener).create().show();
      return;
    }
    SubscribeHelper.trackClick(this.factory.analytics, "ChannelStore", subscriptionCount, false);
    subscribe(true);
  }
}
