/*
 * Screen for one channel, found by a channel Uri or by an older username extra. onCreate builds
 * the profile header, the subscribe button and one list controller per card, then fills the card
 * spinner and fetches the profile. It never calls loadCard itself. loadCard shows the selected
 * card and loads it for the username, and it runs again whenever the spinner picks a different
 * card. Subscription changes come back through onStatusChanged, which updates the button.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.AdapterFactory;
import com.norderex.flashback4dot0.app.adapter.EventAdapter;
import com.norderex.flashback4dot0.app.honeycomb.ui.SelectableItemBackgroundAdapter;
import com.norderex.flashback4dot0.app.ui.EventClickHandler;
import com.norderex.flashback4dot0.app.ui.ProfileHeader;
import com.norderex.flashback4dot0.app.ui.SubscribeHelper;
import com.norderex.flashback4dot0.app.ui.SubscribeHelper.SubscriptionStatus;
import com.norderex.flashback4dot0.app.ui.SubscriptionStatusListener;
import com.norderex.flashback4dot0.app.ui.DelegatingVideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.utils.HelpUtils;

/**
 * A channel: its owner's profile, then one card of uploads, favorites or activity.
 */
public class ChannelActivity extends YouTubeActivity implements SubscriptionStatusListener,
    AdapterView.OnItemSelectedListener {
  /**
   * Card ids in spinner order; entry i here must match entry i of R.array.channel_cards, because
   * the selected position is mapped to a card through this array.
   */
  private static final int[] CARDS = {R.id.uploads, R.id.favorites, R.id.activity};

  ErrorHandler errorHelper;
  ProfileHeader profileHeader;
  SubscribeHelper subscribeHelper;
  private GDataApi gdataApi;
  private String username;
  /**
   * Id of the card shown; it starts from the intent and changes in onItemSelected.
   */
  private int cardId;
  private DelegatingVideoListController uploads;
  private DelegatingVideoListController favorites;
  private EventClickHandler activityList;
  private Button subscribeButton;

  /**
   * The deprecated forms pass a username extra, which is read only when the intent has no data
   * Uri.
   */
  @Deprecated
  public static Intent createIntent(Context context, String username) {
    return new Intent(context, ChannelActivity.class).putExtra("username", username);
  }

  @Deprecated
  public static Intent createIntent(Context context, String username, int cardId) {
    return createIntent(context, username).putExtra("selected_card_id", cardId);
  }

  public static Intent createIntent(Context context, Uri channelUri) {
    return new Intent(context, ChannelActivity.class).setData(channelUri);
  }

  public static Intent createIntent(Context context, Uri channelUri, int cardId) {
    // cardId must be one of CARDS; any other id selects no spinner entry and leaves every card
    // hidden in loadCard.
    return createIntent(context, channelUri).putExtra("selected_card_id", cardId);
  }

  @Override
  protected void injectApplication(YouTubeApplication app) {
    super.injectApplication(app);
    gdataApi = app.getGDataApi();
    errorHelper = app.getErrorHandler();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.channel_activity);
    YouTubeApplication app = (YouTubeApplication) getApplication();
    Intent intent = getIntent();
    // The data Uri takes precedence over the extra; with neither, username is null.
    username = intent.getData() != null
        ? HelpUtils.usernameFromUri(intent.getData()) : intent.getStringExtra("username");
    // Without the extra, the uploads card is shown.
    cardId = intent.getIntExtra("selected_card_id", R.id.uploads);

    profileHeader = new ProfileHeader(this, findViewById(R.id.channel_header), gdataApi,
        app.getImageClient(), errorHelper);
    profileHeader.setUsername(username);
    // This activity is also the status listener, so the button's state follows onStatusChanged.
    subscribeHelper = new SubscribeHelper(this, getAnalytics(), app.getUserAuthorizer(), gdataApi,
        errorHelper, this, "ChannelActivity");
    subscribeButton = (Button) findViewById(R.id.subscribe);
    subscribeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        subscribeHelper.toggleSubscription();
      }
    });

    // Both video grids use the same column count.
    int columns = getResources().getInteger(R.integer.guide_content_num_columns);
    SelectableItemBackgroundAdapter uploadsGrid = new SelectableItemBackgroundAdapter(this,
        AdapterFactory.createDetailedVideoAdapter(this, app.getImageClient(), app.getMusicService(),
            app.getDisplayConfig()));
    uploadsGrid.setNumColumns(columns);
    // Each video card has its own adapter instance, so the items of uploads and favorites never
    // mix.
    uploads = new DelegatingVideoListController(this, (ListCallbacks) findViewById(R.id.uploads), uploadsGrid,
        gdataApi.getUserQueue(), errorHelper, false, getNavigationHandler(), false,
        ChannelListSpecs.CHANNEL_UPLOADS, getAnalytics(), Analytics.VideoCategory.ChannelUploads);
    SelectableItemBackgroundAdapter favoritesGrid = new SelectableItemBackgroundAdapter(this,
        AdapterFactory.createDetailedVideoAdapter(this, app.getImageClient(), app.getMusicService(),
            app.getDisplayConfig()));
    favoritesGrid.setNumColumns(columns);
    favorites = new DelegatingVideoListController(this, (ListCallbacks) findViewById(R.id.favorites),
        favoritesGrid, gdataApi.getFavoritesQueue(), errorHelper, false, getNavigationHandler(), false,
        ChannelListSpecs.CHANNEL_FAVORITES, getAnalytics(), Analytics.VideoCategory.ChannelFavorites);
    activityList = new EventClickHandler(this, getNavigationHandler(),
        (ListCallbacks) findViewById(R.id.activity), new EventAdapter(this), gdataApi, errorHelper,
        getAnalytics(), Analytics.VideoCategory.ChannelActivity, ChannelListSpecs.CHANNEL_ACTIVITY, false);

    Spinner cards = (Spinner) findViewById(R.id.channel_cards);
    cards.setAdapter(ArrayAdapter.createFromResource(this, R.array.channel_cards, R.layout.filter_item));
    // No break is needed: the ids in CARDS are distinct, so at most one index matches.
    for (int i = 0; i < CARDS.length; i++) {
      if (CARDS[i] == cardId) {
        cards.setSelection(i);
      }
    }
    // onItemSelected ignores a selection that equals cardId, so being told of the current card
    // again does not reload it.
    cards.setOnItemSelectedListener(this);

    // The profile result goes to ProfileLoadCallback, wrapped in MainThreadCallback with this
    // activity.
    gdataApi.fetchProfile(username, MainThreadCallback.create(this, new ProfileLoadCallback(this)));
  }

  /**
   * Shows the selected card and loads it for the channel.
   */
  void loadCard() {
    // All three card views are updated, so only the selected one stays visible.
    for (int card : CARDS) {
      findViewById(card).setVisibility(card == cardId ? View.VISIBLE : View.GONE);
    }
    GDataRequestFactory factory = gdataApi.getRequestFactory();
    // Every call issues a new request; e.g. switching from uploads to favorites and back to
    // uploads sends two uploads requests.
    switch (cardId) {
      case R.id.favorites:
        favorites.load(factory.getFavoritesRequest(username));
        break;
      case R.id.activity:
        activityList.load(factory.getActivityRequest(username));
        break;
      // Covers R.id.uploads and any id not listed.
      default:
        uploads.load(factory.getUploadsRequest(username));
        break;
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // position indexes CARDS directly, so the spinner must have exactly as many entries as CARDS.
    if (CARDS[position] != cardId) {
      cardId = CARDS[position];
      loadCard();
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  @Override
  public void onStatusChanged(SubscriptionStatus newStatus) {
    // Disabled while a request is WORKING, so toggles cannot overlap; the text reads unsubscribe
    // only in the SUBSCRIBED state.
    subscribeButton.setEnabled(newStatus != SubscriptionStatus.WORKING);
    subscribeButton.setText(newStatus == SubscriptionStatus.SUBSCRIBED ? R.string.unsubscribe : R.string.subscribe);
  }

  @Override
  protected void onDestroy() {
    // Releases what the header holds before the activity is torn down.
    profileHeader.release();
    super.onDestroy();
  }

  @Override
  protected String getScreenName() {
    return "yt_channel";
  }
}
