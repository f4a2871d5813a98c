/*
 * Fills a channel header either from a UserAuth, by fetching that user's profile, or from a
 * profile it is given. Every reply checks the released flag before touching a view, and the avatar
 * reply also checks which profile is shown now. setProfile and setUserAuth clear the flag and
 * release() sets it, so they must be called in that order around a header's reuse. The subscriber
 * and view counts are written only when the layout has those views.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.UserProfile;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * The header of a channel page: the channel's avatar and name, and, where the layout has them,
 * its subscriber and upload view counts. Replies that arrive after release() are dropped.
 */
public final class ProfileHeader {

    private final Activity activity;
    private final GDataApi gDataClient;
    private final ImageClient imageLoader;
    private final ErrorHandler errorHandler;
    private final ImageView avatarView;
    private final TextView titleView;
    /**
     * Null when the layout has no subscribers view. The views field below behaves the same way;
     * both are checked before use.
     */
    private final TextView subscribersView;
    private final TextView viewsView;
    private UserProfile profile;
    /**
     * Set by release() and cleared again by setUserAuth and setProfile; every reply callback reads
     * it before changing a view.
     */
    private boolean released;

    public ProfileHeader(Activity activity, View view, GDataApi gDataClient,
            ImageClient imageLoader, ErrorHandler errorHandler) {
        this.activity = Preconditions.checkNotNull(activity, "activity cannot be null");
        this.gDataClient = Preconditions.checkNotNull(gDataClient, "gDataClient cannot be null");
        this.imageLoader = Preconditions.checkNotNull(imageLoader, "imageLoader cannot be null");
        this.errorHandler = Preconditions.checkNotNull(errorHandler,
                "errorHandler cannot be null");
        avatarView = (ImageView) view.findViewById(R.id.channel_avatar);
        titleView = (TextView) view.findViewById(R.id.channel_title);
        subscribersView = (TextView) view.findViewById(R.id.subscribers);
        viewsView = (TextView) view.findViewById(R.id.views);
    }

    /**
     * Shows the username until the channel's profile is set.
     */
    public void setUsername(String username) {
        // Once a profile is shown, a username set later is ignored. After release() clears the
        // profile, setUsername writes the title again.
        if (profile == null) {
            titleView.setText(username);
        }
    }

    /**
     * Loads and shows the profile of the user the auth belongs to.
     */
    public void setUserAuth(UserAuth userAuth) {
        // Cleared before the fetch so that this fetch's reply is applied. A release() made before
        // the reply arrives sets the flag and drops the reply.
        released = false;
        gDataClient.fetchUserProfile(userAuth, MainThreadCallback.create(activity,
                new Callback() {
                    @Override
                    public void onResult(Object request, Object result) {
                        if (!released) {
                            setProfile((UserProfile) result);
                        }
                    }

                    @Override
                    public void onError(Object request, Exception e) {
                        if (!released) {
                            errorHandler.handleError(e);
                        }
                    }
                }));
    }

    public void setProfile(UserProfile profile) {
        // A null profile throws here, before any view or flag is changed.
        this.profile = Preconditions.checkNotNull(profile, "profile cannot be null");
        released = false;
        titleView.setText(profile.displayUsername);
        if (subscribersView != null) {
            subscribersView.setText(activity.getString(R.string.num_subscribers,
                    String.format("%1$,d", profile.subscribersCount)));
        }
        if (viewsView != null) {
            viewsView.setText(activity.getString(R.string.num_upload_views,
                    String.format("%1$,d", profile.uploadViewsCount)));
        }
        if (profile.thumbnailUri != null) {
            // Captures the profile this load belongs to. If setProfile(A) and then setProfile(B)
            // run before A's avatar arrives, profile is B, which is not A, so A's bitmap is
            // dropped.
            final UserProfile shown = profile;
            imageLoader.loadAvatar(profile.thumbnailUri, MainThreadCallback.create(activity,
                    new Callback() {
                        @Override
                        public void onResult(Object request, Object result) {
                            if (!released && ProfileHeader.this.profile == shown) {
                                avatarView.setImageBitmap((Bitmap) result);
                            }
                        }

                        @Override
                        public void onError(Object request, Exception e) {
                            // Logged even after release() or a newer profile; only the placeholder
                            // image is skipped in those cases.
                            L.error("Error retrieving the channel avatar", e);
                            if (!released && ProfileHeader.this.profile == shown) {
                                avatarView.setImageResource(R.drawable.missing_avatar);
                            }
                        }
                    }));
        } else {
            // With no thumbnail URI, no load starts and the placeholder is shown at once.
            avatarView.setImageResource(R.drawable.missing_avatar);
        }
    }

    /**
     * Forgets the profile and ignores the replies still under way.
     */
    public void release() {
        released = true;
        profile = null;
        // Only the avatar is cleared; the title and count texts keep their last values.
        avatarView.setImageDrawable(null);
    }
}
