/*
 * Fills the info area of a video page from a Video: title, channel, date, counts, description,
 * rating, subscribe and +1 buttons, and the channel avatar. It switches between the info layout
 * and a status view. bindVideo is the main entry; it starts an authorization whose outcome sets
 * the +1 button's visibility, and an owner-profile fetch handled by UserProfileCallback. Branding
 * images arrive later through BrandingCallback. Clicks are routed to navigation, to the
 * VideoActionsController from setLikeListener, or to SubscribeHelper, and subscription changes
 * come back through onStatusChanged. Several views are optional in the layout, and those are
 * null-checked.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.plusone.PlusOneSharable;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Branding;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.ui.RetryListener;
import com.norderex.flashback4dot0.core.ui.StatusController;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.plus1.PlusOneButton;
import com.norderex.flashback4dot0.plus1.PlusOneHelper;

/**
 * Controls the "info" part of the video information view.
 */
public class VideoInfoView
        implements View.OnClickListener, SubscriptionStatusListener, AuthCallback {

    /**
     * Package-visible so callbacks in this package can reach them; BrandingCallback, for one, uses
     * brandingImage and brandingLayout.
     */
    final Activity activity;
    final ImageClient imageFetcher;
    final UserThumbnailCallback thumbnailCallback;
    final ImageView brandingImage;
    final ImageView channelAvatar;
    final FixedAspectRatioFrameLayout brandingLayout;
    private final UserAuthorizer authorizer;
    private final GDataApi gdataClient;
    private final NetworkStatus connectivity;
    private final UserProfileCallback profileCallback;
    private final StatusController statusView;
    private final Navigator navigation;
    private final View channelButton;
    private final View infoLayout;
    private final TextView titleView;
    private final TextView extendedTitleView;
    private final TextView channelTitle;
    private final TextView viewsView;
    private final TextView descriptionView;
    private final TextView dateView;
    private final TextView likesDislikesView;
    private final ProgressBar likesBar;
    private final ImageButton likeButton;
    private final ImageButton dislikeButton;
    private final TextView subscribeText;
    /**
     * Created only when the layout has a subscribe_text view; otherwise it stays null.
     */
    SubscribeHelper subscribeHelper;
    final FrameLayout subscribeButton;
    private final ProgressBar subscribeProgress;
    private final Analytics analytics;
    private final PlusOneSharable signInState;
    private final PlusOneButton plusOneButton;

    /**
     * Label colors for the subscribe states, loaded only together with subscribeHelper.
     */
    private int subscribedColor;
    private int unsubscribedColor;

    /**
     * Set by bindVideo and null until then; onClick checks this before handling the channel
     * button.
     */
    private Video video;
    /**
     * Set through setLikeListener. Like and dislike clicks are ignored while it is null.
     */
    private VideoActionsController likeListener;

    public VideoInfoView(Activity activity, View view, Analytics analytics,
            Navigator navigation, GDataApi gdataClient,
            ImageClient imageFetcher, RetryListener statusFactory, UserAuthorizer authorizer,
            PlusOneSharable signInState, NetworkStatus connectivity) {
        this.activity = activity;
        this.analytics = analytics;
        this.navigation = navigation;
        this.authorizer = authorizer;
        this.gdataClient = gdataClient;
        this.imageFetcher = imageFetcher;
        this.connectivity = connectivity;

        profileCallback = new UserProfileCallback(this);
        thumbnailCallback = new UserThumbnailCallback(this);

        // The status view is created and reset before any view lookups, so nothing is shown until
        // showLoading, showStatus or bindVideo runs.
        statusView = StatusController.create(activity,
                view.findViewById(R.id.info_status), statusFactory);
        statusView.reset();

        infoLayout = view.findViewById(R.id.info_layout);
        // brandingLayout and extendedTitleView may be absent from the layout; both are
        // null-checked where used.
        brandingImage = (ImageView) (infoLayout.findViewById(R.id.branding));
        brandingLayout = (FixedAspectRatioFrameLayout)
                infoLayout.findViewById(R.id.branding_layout);

        titleView = findTextView(R.id.title);
        extendedTitleView = (TextView) infoLayout
                .findViewWithTag("title_extended");

        channelAvatar = (ImageView) infoLayout.findViewById(R.id.channel_avatar);
        channelButton = infoLayout.findViewById(R.id.to_channel);
        channelButton.setOnClickListener(this);
        channelTitle = findTextView(R.id.channel_title);

        subscribeText = (TextView) infoLayout.findViewById(R.id.subscribe_text);
        // Subscription support exists only when the layout has a subscribe_text view. The helper
        // (given "Watch"), the two label colors and the text transformation are set up only in
        // that case.
        if (subscribeText != null) {
            ErrorHandler errorHandler = ((YouTubeApplication) activity.getApplication())
                    .getErrorHandler();
            subscribeHelper = new SubscribeHelper(activity, analytics, authorizer,
                    gdataClient, errorHandler, this, "Watch");
            subscribedColor = activity.getResources().getColor(R.color.ics_green);
            unsubscribedColor = activity.getResources().getColor(R.color.black);
            subscribeText.setTransformationMethod(
                    new TextTransformation(activity));
        }
        subscribeButton = (FrameLayout) infoLayout.findViewById(R.id.subscribe_button);
        if (subscribeButton != null) {
            // The button starts disabled and unclickable; only onStatusChanged enables it, once
            // the status is subscribed, not subscribed or error.
            subscribeButton.setEnabled(false);
            subscribeButton.setOnClickListener(this);
            subscribeButton.setClickable(false);
        }
        subscribeProgress =
                (ProgressBar) infoLayout.findViewById(R.id.subscribe_progress);

        this.signInState = signInState;
        plusOneButton = (PlusOneButton) infoLayout.findViewById(R.id.plus1_button);
        if (plusOneButton != null) {
            plusOneButton.init(activity, signInState);
        }

        descriptionView = findTextView(R.id.description);
        dateView = findTextView(R.id.date_added);
        viewsView = findTextView(R.id.num_views);
        likesDislikesView = findTextView(R.id.likes_dislikes);
        likesBar = (ProgressBar) infoLayout.findViewById(R.id.likes_dislikes_bar);
        // Like and dislike buttons are found by tag, and each one is given this object as its
        // click listener.
        likeButton = (ImageButton) infoLayout.findViewWithTag("like_button");
        if (likeButton != null) {
            likeButton.setOnClickListener(this);
        }
        dislikeButton = (ImageButton)
                infoLayout.findViewWithTag("dislike_button");
        if (dislikeButton != null) {
            dislikeButton.setOnClickListener(this);
        }
    }

    /**
     * Shows the placeholder avatar for the channel.
     */
    void showMissingAvatar() {
        channelAvatar.setImageBitmap(
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.missing_avatar));
    }

    public final void setLikeListener(
            VideoActionsController likeListener) {
        this.likeListener = likeListener;
        // The buttons are handed over only when both exist; the listener is stored either way.
        if (likeButton != null && dislikeButton != null) {
            likeListener.setLikeButtons(likeButton, dislikeButton);
        }
    }

    public final void showLoading() {
        // Hides the info layout while the status view shows a message; bindVideo reverses this.
        infoLayout.setVisibility(View.GONE);
        statusView.showMessage(R.string.loading, true);
    }

    public final void showStatus(String text) {
        infoLayout.setVisibility(View.GONE);
        statusView.showMessage(text, true);
    }

    public final void bindVideo(Video video) {
        this.video = Preconditions.checkNotNull(video, "video can't be null");

        // Branding starts hidden for each bound video, and showBranding may reveal it later.
        brandingImage.setVisibility(View.GONE);
        if (brandingLayout != null) {
            brandingLayout.setVisibility(View.GONE);
        }
        titleView.setText(video.title);
        if (extendedTitleView != null) {
            extendedTitleView.setText(video.title);
        }
        // Shown in the device's long date format, or hidden when the upload date is unknown.
        if (video.uploadedDate != null) {
            dateView.setText(DateFormat.getLongDateFormat(activity)
                    .format(video.uploadedDate));
            dateView.setVisibility(View.VISIBLE);
        } else {
            dateView.setVisibility(View.GONE);
        }
        // Runs after this.video is assigned, because updateCounts reads video.viewCount.
        updateCounts(video.likesCount, video.dislikesCount);
        // Without a subscribe label, the channel name gets a leading space.
        if (subscribeText != null) {
            channelTitle.setText(video.ownerDisplayName);
        } else {
            channelTitle.setText(" " + video.ownerDisplayName);
        }

        // (Re-)authorize user, so that we have a valid auth.
        if (plusOneButton != null) {
            // The outcome arrives in onAuthSuccess, onAuthCancel or onAuthError, and each of them
            // calls updatePlusOneVisibility.
            authorizer.authorize(this);
        }

        // Rating is allowed for playable, country-restricted and not-on-mobile videos, and for
        // processing videos only when live. Any other state leaves both buttons disabled.
        boolean canRequestRating = false;
        Preconditions.checkNotNull(video, "video can't be null");
        switch (video.state) {
            case PLAYABLE:
            case COUNTRY_RESTRICTED:
            case NOT_AVAILABLE_ON_MOBILE:
                canRequestRating = true;
                break;
            case PROCESSING:
                canRequestRating = video.isLive();
                break;
        }
        if (likeButton != null && dislikeButton != null) {
            likeButton.setEnabled(canRequestRating);
            dislikeButton.setEnabled(canRequestRating);
        }

        descriptionView.setText(video.description);

        infoLayout.setVisibility(View.VISIBLE);
        statusView.hide();

        // The owner profile is fetched only when the layout has an avatar view; profileCallback
        // receives the result on the main thread.
        if (channelAvatar != null) {
            gdataClient.fetchEntry(video.ownerUri, MainThreadCallback
                    .create(activity, profileCallback));
        }

    }

    @Override
    public final void onAuthCancel() {
        updatePlusOneVisibility(null);
    }

    @Override
    public final void onAuthError(Exception e) {
        updatePlusOneVisibility(null);
    }

    @Override
    public final void onAuthSuccess(UserAuth userAuth) {
        updatePlusOneVisibility(userAuth.username);
    }

    /**
     * Shows the button and points it at the video's +1 URI when the device is connected and
     * signInState reports available; otherwise it hides the button. It is reached only through the
     * authorization that bindVideo starts after checking for plusOneButton, with video already
     * set.
     */
    private void updatePlusOneVisibility(String authUsername) {
        if (connectivity.isConnected() && signInState.isAvailable()) {
            L.debug();
            showPlusOne();
            plusOneButton.setUri(PlusOneHelper.buildVideoUri(video));
        } else {
            L.debug();
            hidePlusOne();
        }
    }

    /**
     * Simple wrapper method with an overriding purpose.
     */
    protected void hidePlusOne() {
        plusOneButton.setVisibility(View.GONE);
    }

    /**
     * Simple wrapper method with an overriding purpose.
     */
    protected void showPlusOne() {
        plusOneButton.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing without a banner URI. Otherwise the image loads asynchronously and
     * BrandingCallback shows it on the main thread.
     */
    public final void showBranding(Branding branding) {
        if (branding != null && branding.bannerUri != null) {
            Uri bannerUrl = branding.bannerUri;
            imageFetcher.loadImage(bannerUrl, MainThreadCallback
                    .create(activity, new BrandingCallback(this, branding)));
        }
    }

    @Override
    public void onClick(View view) {

        // Channel clicks are ignored until a video is bound; like and dislike clicks need the
        // listener from setLikeListener.
        if (view == channelButton && video != null) {
            analytics.trackEvent("WatchChannel");
            navigation.goToChannel(video.owner);
        } else if (view == likeButton && likeListener != null) {
            this.likeListener.like();
        } else if (view == dislikeButton && likeListener != null) {
            this.likeListener.dislike();
        } else if (view == subscribeButton) {
            // The subscribe button is made clickable only by onStatusChanged.
            subscribeHelper.toggleSubscription();
        }

    }

    /**
     * With 3 likes and 1 dislike, the bar gets max 4 and progress 3. With no votes it becomes
     * indeterminate instead of showing 0 of 0. The view count always comes from the bound video,
     * not from the arguments.
     */
    private void updateCounts(int likes, int dislikes) {
        if (likesDislikesView != null) {
            // The formatted counts are rendered as HTML.
            likesDislikesView.setText(Html.fromHtml(activity.getString(
                    R.string.num_likes_and_dislikes, likes, dislikes)));
        }
        if (likesBar != null) {
            int total = likes + dislikes;
            likesBar.setIndeterminate(total == 0);
            likesBar.setMax(total);
            likesBar.setProgress(likes);
        }
        if (viewsView != null) {
            viewsView.setText(
                    Html.fromHtml(activity.getString(R.string.video_views, video.viewCount)));
        }
    }

    /**
     * Adds one vote to the video's stored counts. With 10 likes and 2 dislikes, true shows 11/2
     * and false shows 10/3. The stored counts are not changed, so repeated calls do not add up.
     */
    public final void updateRating(boolean likedVideo) {
        updateCounts(video.likesCount + (likedVideo ? 1 : 0),
                video.dislikesCount + (likedVideo ? 0 : 1));
    }

    /**
     * Searches only inside infoLayout, so it must run after infoLayout is assigned in the
     * constructor.
     */
    private TextView findTextView(int id) {
        return (TextView) infoLayout.findViewById(id);
    }

    @Override
    public final void onStatusChanged(SubscribeHelper.SubscriptionStatus status) {

        // SUBSCRIBED and NOT_SUBSCRIBED each enable the button with their own label, color and
        // icon. ERROR is shown exactly like NOT_SUBSCRIBED.
        switch (subscribeHelper.getSubscriptionStatus()) {
            case SUBSCRIBED:
                subscribeProgress.setVisibility(View.GONE);
                subscribeText.setText(activity.getString(R.string.subscribed));
                subscribeText.setTextColor(subscribedColor);
                subscribeText
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_channel_remove, 0, 0, 0);
                subscribeText.setVisibility(View.VISIBLE);
                subscribeButton.setEnabled(true);
                subscribeButton.setClickable(true);
                break;
            case NOT_SUBSCRIBED:
            case ERROR:
                subscribeProgress.setVisibility(View.GONE);
                subscribeText.setText(activity.getString(R.string.subscribe));
                subscribeText.setTextColor(unsubscribedColor);
                subscribeText
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_channel_add, 0, 0, 0);
                subscribeText.setVisibility(View.VISIBLE);
                subscribeButton.setEnabled(true);
                subscribeButton.setClickable(true);
                break;
            case WORKING:
                // INVISIBLE rather than GONE keeps the label's space while the progress bar shows
                // and the button is locked.
                subscribeText.setVisibility(View.INVISIBLE);
                subscribeProgress.setVisibility(View.VISIBLE);
                subscribeButton.setEnabled(false);
                subscribeButton.setClickable(false);
                break;
        }
    }

}
