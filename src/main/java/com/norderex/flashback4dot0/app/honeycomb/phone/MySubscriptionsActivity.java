/*
 * Screen that lists the signed-in user's subscriptions with a GDataListLoader and hands row clicks
 * to a SubscriptionClickListener over the same adapter. Unlike the other list screens here, it
 * authorizes once in onCreate rather than on each resume, so the list loads once per activity
 * instance. A canceled or failed authorization finishes it.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.AvatarSubscriptionAdapter;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.PagedListView;

/**
 * Lists the signed-in user's subscriptions; a click opens the channel, playlist or search.
 */
public class MySubscriptionsActivity extends YouTubeActivity implements AuthCallback {
  private GDataApi gdataApi;
  private GDataListLoader subscriptionList;

  public static Intent createIntent(Context context) {
    return new Intent(context, MySubscriptionsActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_subscriptions_activity);
    setTitleResource(R.string.my_subscriptions);
    YouTubeApplication app = (YouTubeApplication) getApplication();
    gdataApi = app.getGDataApi();
    // One adapter feeds both the loader and the click listener, so a clicked position maps to the
    // loaded subscription.
    AvatarSubscriptionAdapter adapter = new AvatarSubscriptionAdapter(this);
    PagedListView view = (PagedListView) findViewById(R.id.subscriptions);
    subscriptionList = new GDataListLoader(this, view, adapter, gdataApi.getSubscriptionsQueue(),
        app.getErrorHandler());
    view.setOnItemClickListener(new SubscriptionClickListener(this, adapter));
    // Authorization starts only once the loader exists, since onAuthSuccess loads into it.
    app.getUserAuthorizer().authorize(this, this);
  }

  @Override
  public void onAuthSuccess(UserAuth auth) {
    subscriptionList.load(gdataApi.getRequestFactory().getSubscriptionsRequest(auth));
  }

  @Override
  public void onAuthCancel() {
    finish();
  }

  @Override
  public void onAuthError(Exception e) {
    finish();
  }

  @Override
  protected String getScreenName() {
    return "yt_your_channel";
  }
}
