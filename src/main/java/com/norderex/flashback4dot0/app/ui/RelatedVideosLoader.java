/*
 * Collects up to two feed requests, one for a branding's featured playlist and one for the video's
 * related feed, and hands them to the DelegatingVideoListController built in the constructor.
 * setVideo must come first: it stores the video, drops both pending requests, and shows loading or
 * clears the list. loadRelated then builds the featured request and either submits at once or asks
 * the UserAuthorizer. Each of the authorizer's three callbacks builds the related request and
 * submits.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;

import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.model.Branding;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Loads related videos for one video, plus the branding's featured playlist when it has one, into
 * a DelegatingVideoListController.
 */
public final class RelatedVideosLoader
    implements AuthCallback {

    private final UserAuthorizer userAuthorizer;
    private final GDataRequestFactory requestFactory;
    private final DelegatingVideoListController presenter;
    /**
     * Null after clear. The auth callbacks check it, so an auth reply arriving after clear builds
     * no request.
     */
    private Video video;
    private GDataRequest featuredRequest;
    private GDataRequest relatedRequest;

    public RelatedVideosLoader(Activity activity, ListCallbacks listCallbacks,
            BaseListAdapter listAdapter, Navigator navigator, RequestQueue requestQueue,
            UserAuthorizer userAuthorizer, GDataRequestFactory gdataRequestFactory,
            Analytics analytics, ErrorHandler errorReporter) {
        this.userAuthorizer = Preconditions.checkNotNull(userAuthorizer,
                "userAuthorizer cannot be null");
        this.requestFactory = Preconditions.checkNotNull(gdataRequestFactory,
                "gdataRequestFactory cannot be null");
        this.presenter = new DelegatingVideoListController(activity, listCallbacks, listAdapter, requestQueue,
                errorReporter, false, navigator, false, ChannelListSpecs.RELATED, analytics,
                Analytics.VideoCategory.RelatedVideos);
    }

    public final void clear() {
        setVideo(null);
    }

    public final void setVideo(Video video) {
        this.video = video;
        this.featuredRequest = null;
        this.relatedRequest = null;
        if (video != null) {
            this.presenter.showLoading();
        } else {
            this.presenter.clear();
        }
    }

    public final void loadRelated(Branding branding) {
        // Without a featured playlist, featuredRequest keeps whatever it held, which is null right
        // after setVideo.
        if (branding != null && branding.featuredPlaylistId != null) {
            this.featuredRequest = this.requestFactory.createPlaylistRequest(branding.featuredPlaylistId);
        }
        // With no video or no related URI there is nothing to authorize, so only the featured
        // request, if any, is loaded.
        if (this.video == null || this.video.relatedUri == null) {
            submitRequests();
        } else {
            this.userAuthorizer.authorize(this);
        }
    }

    @Override
    public final void onAuthSuccess(UserAuth userAuth) {
        if (this.video != null) {
            // With a signed-in user, the related feed is requested with that user's auth.
            this.relatedRequest = this.requestFactory.newAuthenticatedFeedRequest(this.video.relatedUri, userAuth);
            submitRequests();
        }
    }

    @Override
    public final void onAuthError(Exception exception) {
        if (this.video != null) {
            // Auth failure and cancel both fall back to the unauthenticated feed request, so
            // related videos still load.
            this.relatedRequest = this.requestFactory.newFeedRequest(this.video.relatedUri);
            submitRequests();
        }
    }

    @Override
    public final void onAuthCancel() {
        if (this.video != null) {
            this.relatedRequest = this.requestFactory.newFeedRequest(this.video.relatedUri);
            submitRequests();
        }
    }

    private void submitRequests() {
        // The featured request always comes before the related one in the array. With neither
        // request, the list is cleared instead of loaded.
        if (this.relatedRequest != null && this.featuredRequest != null) {
            this.presenter.load(new GDataRequest[] {
                    this.featuredRequest, this.relatedRequest
            });
        } else if (this.relatedRequest != null) {
            this.presenter.load(new GDataRequest[] {
                this.relatedRequest
            });
        } else if (this.featuredRequest != null) {
            this.presenter.load(new GDataRequest[] {
                this.featuredRequest
            });
        } else {
            this.presenter.clear();
        }
    }
}
