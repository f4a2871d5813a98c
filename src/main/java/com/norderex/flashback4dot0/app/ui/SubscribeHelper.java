/*
 * Drives the subscribe state of one channel through asynchronous steps: authorization, then a
 * lookup or a change request, then a result handled on the main thread. The helper objects it
 * passes itself to, such as UnsubscribeClickListener and UnsubscribeTask, read and write its
 * package-visible fields (user, userAuth, editUri, subscription). They report back through
 * setStatus, which passes every status to the listener. setProfile must come first; until then
 * refresh and toggleSubscription do nothing.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.text.Html;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.Subscription;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.UserProfile;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Subscribes the signed-in user to one channel and unsubscribes again, and keeps the subscription
 * status of that channel for a listener. The status is NOT_SUBSCRIBED until a lookup says
 * otherwise, and WORKING while a change is under way.
 */
public final class SubscribeHelper {

  /**
   * Where the subscription to the channel stands.
   */
  public enum SubscriptionStatus {
    SUBSCRIBED, NOT_SUBSCRIBED, ERROR, WORKING
  }

  /**
   * These fields are package-visible so the helper's task and callback classes can use the same
   * activity, clients and handlers.
   */
  final Activity activity;
  final YouTubeApplication app;
  final Analytics tracker;
  final String trackingLabel;
  final UserAuthorizer userAuthorizer;
  final GDataApi gDataClient;
  final ErrorHandler errorHandler;
  final Callback queryCallback;
  private final SubscriptionStatusListener listener;

  /**
   * Per-channel state written by the callbacks; when editUri is known, an unsubscribe can skip the
   * lookup.
   */
  UserProfile user;
  UserAuth userAuth;
  Uri editUri;
  Subscription subscription;

  private SubscriptionStatus status;
  /**
   * The last status other than WORKING; it is restored when a change fails.
   */
  private SubscriptionStatus settledStatus;

  public SubscribeHelper(Activity activity, Analytics analytics, UserAuthorizer userAuthorizer,
      GDataApi gDataClient, ErrorHandler errorHandler, SubscriptionStatusListener listener,
      String trackingLabel) {
    this.activity = Preconditions.checkNotNull(activity, "activity cannot be null");
    this.app = (YouTubeApplication) activity.getApplication();
    this.tracker = Preconditions.checkNotNull(analytics, "analytics cannot be null");
    this.userAuthorizer = Preconditions.checkNotNull(userAuthorizer,
        "userAuthorizer cannot be null");
    this.gDataClient = Preconditions.checkNotNull(gDataClient, "gDataClient cannot be null");
    this.errorHandler = Preconditions.checkNotNull(errorHandler, "errorHandler cannot be null");
    this.listener = Preconditions.checkNotNull(listener, "listener cannot be null");
    this.trackingLabel = trackingLabel;
    // Made once and shared, so every lookup result is handed over on the activity's main thread.
    this.queryCallback = MainThreadCallback.create(activity, new SubscriptionQueryCallback(this));
    this.status = SubscriptionStatus.NOT_SUBSCRIBED;
    this.settledStatus = SubscriptionStatus.NOT_SUBSCRIBED;
  }

  /**
   * Logs a click on a subscribe (unsubscribe false) or unsubscribe (true) button of the screen
   * named by label.
   */
  public static void trackClick(Analytics analytics, String label, int value,
      boolean unsubscribe) {
    // For example, unsubscribe true with label "channel" and value 5 records the event
    // Unsubscribe, channel, 5.
    analytics.trackEvent(unsubscribe ? "Unsubscribe" : "Subscribe", label, value);
  }

  /**
   * Sets the channel and looks up whether the signed-in user is subscribed to it.
   */
  public void setProfile(UserProfile profile) {
    user = Preconditions.checkNotNull(profile, "profile cannot be null");
    // Cleared before the lookup so that nothing left from the previous channel is used to
    // unsubscribe from the new one.
    editUri = null;
    subscription = null;
    refresh();
  }

  /**
   * Looks the subscription up again. Nothing happens before a channel is set; with nobody signed
   * in the status ends as ERROR, which shows as not subscribed.
   */
  public void refresh() {
    if (user != null) {
      userAuthorizer.authorize(new SubscribeAuthCallback(this));
    }
  }

  public SubscriptionStatus getSubscriptionStatus() {
    return status;
  }

  /**
   * The subscription last found or made, or null.
   */
  public Subscription getSubscription() {
    return subscription;
  }

  /**
   * Subscribes when not subscribed, and asks before unsubscribing when subscribed. While WORKING,
   * or before a channel is set, nothing happens.
   */
  public void toggleSubscription() {
    if (user == null) {
      return;
    }
    // WORKING falls to the default branch, so repeated taps while a change runs start nothing.
    switch (status) {
      case SUBSCRIBED:
        UnsubscribeClickListener dialogListener = new UnsubscribeClickListener(this);
        new AlertDialog.Builder(activity)
            .setMessage(Html.fromHtml(activity.getString(R.string.unsubscribe_confirmation,
                user.displayUsername)))
            .setPositiveButton(android.R.string.ok, dialogListener)
            .setNegativeButton(android.R.string.cancel, dialogListener)
            .create().show();
        break;
      case NOT_SUBSCRIBED:
      case ERROR:
        // Set before authorizing, so a second tap that arrives while sign-in is shown hits the
        // WORKING case.
        setStatus(SubscriptionStatus.WORKING);
        userAuthorizer.authorize(activity, new SubscribeTask(this, errorHandler));
        break;
      default:
        break;
    }
  }

  void setStatus(SubscriptionStatus newStatus) {
    status = newStatus;
    // Example: NOT_SUBSCRIBED, then WORKING, then a failure. settledStatus is still
    // NOT_SUBSCRIBED, so onSubscriptionChangeFailed goes back to it.
    if (newStatus != SubscriptionStatus.WORKING) {
      settledStatus = newStatus;
    }
    // The listener hears every change, WORKING included, even when the new status equals the old
    // one.
    listener.onStatusChanged(newStatus);
  }

  /**
   * A change that failed leaves the status it started from.
   */
  void onSubscriptionChangeFailed() {
    setStatus(settledStatus);
  }
}
