/*
 * Shows an artist page for the current music video as three extra workspace screens: a bio view, a
 * related-artists list and an artist-tracks list. showVideo asks the music service to look the
 * video up. VideoLookupCallback then stores currentVideo and calls ensureViews and loadArtist, and
 * ArtistDiscoCallback fills the bio, tracks and related lists from the returned ArtistBundle.
 * searchArtist instead fetches an artist's tape through ArtistTapeCallback, which starts playback
 * of its first track. It also sets fromSearch, so the next showVideo runs the lookup even for a
 * video that would not otherwise qualify. reset and hideViews take the screens out again.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.adapter.MusicVideoAdapter;
import com.norderex.flashback4dot0.app.adapter.RelatedArtistAdapter;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.model.MusicVideo;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.player.Director;
import com.norderex.flashback4dot0.core.ui.RetryListener;
import com.norderex.flashback4dot0.core.ui.StatusController;
import com.norderex.flashback4dot0.core.ui.Workspace;
import com.norderex.flashback4dot0.core.utils.Preconditions;

public final class ArtistBioPanel
    implements RetryListener {

    ListView artistTracksList;
    MusicVideoAdapter artistTracksAdapter;
    SectionPanel artistTracksPanel;
    View bioView;
    /**
     * Set only by VideoLookupCallback and cleared by reset, searchArtist and showVideo.
     * ArtistDiscoCallback drops any bundle whose artist ID differs from its artistId, and onRetry
     * reads its artistId.
     */
    MusicVideo currentVideo;
    private final Activity activity;
    final GDataApi gdataApi;
    final Director player;
    final Analytics analytics;
    final Navigator navigator;
    final ErrorHandler errorReporter;
    private final MusicService discoService;
    /**
     * True from searchArtist until the next showVideo or reset, so that one showVideo looks the
     * video up regardless of couldBeMusicVideo.
     */
    private boolean fromSearch;
    private final String loadingText;
    final String noRelatedArtistsText;
    final String noVideosText;
    RelatedArtistAdapter relatedArtistsAdapter;
    SectionPanel relatedArtistsPanel;
    private ListView relatedArtistsList;
    StatusController statusPanel;
    private final Workspace workspace;

    public ArtistBioPanel(Activity activity, Director player, Navigator navigator, MusicService discoService, GDataApi gdataApi,
            Analytics analytics, ErrorHandler errorReporter) {
        this.activity = activity;
        this.player = player;
        this.navigator = navigator;
        this.discoService = discoService;
        this.analytics = analytics;
        this.gdataApi = gdataApi;
        this.errorReporter = errorReporter;
        // The activity's content view must already be set, since the workspace is found here by
        // ID; the three message strings are also read once here.
        workspace = (Workspace) activity.findViewById(R.id.workspace);
        loadingText = activity.getString(R.string.loading);
        noVideosText = activity.getString(R.string.no_videos_found);
        noRelatedArtistsText = activity.getString(R.string.no_related_artists);
    }

    private void hideViews() {
        // Acts only while the bio view is attached to the workspace, so a repeated call, or a call
        // before ensureViews, does nothing.
        if (bioView != null && bioView.getParent() == workspace) {
            workspace.removeView(artistTracksList);
            workspace.removeView(relatedArtistsList);
            workspace.removeView(bioView);
            // The three removed screens sat at indices 0 to 2, so moving back by 3 keeps the same
            // screen showing; for example, screen 4 becomes screen 1.
            showScreen(-3);
        }
    }

    /**
     * Finishes any scroll, then moves the current screen by the given offset, clamped at 0 so a
     * negative result lands on the first screen.
     */
    private void showScreen(int i) {
        workspace.finishScroll();
        int screen = Math.max(0, workspace.getCurrentScreen() + i);
        workspace.setCurrentScreen(screen);
    }

    public final void reset() {
        currentVideo = null;
        fromSearch = false;
        hideViews();
    }

    public final void searchArtist(String s) {
        currentVideo = null;
        fromSearch = true;
        ensureViews();
        // The views are attached before the fetch, and the answer goes to ArtistTapeCallback
        // rather than ArtistDiscoCallback.
        discoService.fetchArtist(s, MainThreadCallback.create(activity, new ArtistTapeCallback(this)));
    }

    public final void showVideo(Video video) {
        Preconditions.checkNotNull(video);
        // Clearing currentVideo makes ArtistDiscoCallback drop a bundle still in flight for the
        // previous video as stale.
        currentVideo = null;
        // A video that could not be a music video hides the panel, unless this call follows
        // searchArtist.
        if (!fromSearch && !video.couldBeMusicVideo()) {
            hideViews();
        } else {
            String s = video.id;
            // VideoLookupCallback sets currentVideo and loads the artist only when the lookup
            // yields a music video.
            discoService.fetchMusicVideo(s, MainThreadCallback.create(activity, new VideoLookupCallback(this)));
        }
        // The search flag is cleared whether or not a lookup ran, so it covers only this one call.
        fromSearch = false;
    }

    final void ensureViews() {
        // Views, adapters and section panels are built once and kept for later calls, even after
        // hideViews detaches them.
        if (bioView == null) {
            bioView = activity.getLayoutInflater().inflate(R.layout.artist_bio, null);
            View statusView = bioView.findViewById(R.id.status);
            statusPanel = StatusController.create(activity, statusView, this);
            statusPanel.reset();
            Drawable divider = activity.getResources().getDrawable(android.R.drawable.divider_horizontal_dark);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutInflater inflater = LayoutInflater.from(activity);
            relatedArtistsList = new ListView(activity);
            relatedArtistsList.setDivider(divider);
            relatedArtistsList.setTag(activity.getString(R.string.related_artists));
            relatedArtistsList.setLayoutParams(layoutParams);
            View relatedFooter = inflater.inflate(R.layout.status, relatedArtistsList, false);
            relatedArtistsAdapter = new RelatedArtistAdapter(activity);
            FooterWrapperAdapter relatedWrapper = new FooterWrapperAdapter(relatedArtistsAdapter, relatedFooter);
            // The footer and wrapper are handed to a SectionPanel with this panel as retry
            // listener; the callbacks show loading, error and empty messages through it.
            relatedArtistsPanel = new SectionPanel(relatedFooter, relatedWrapper, this);
            relatedArtistsList.setAdapter(relatedWrapper);
            relatedArtistsList.setOnItemClickListener(new RelatedArtistClickListener(this));
            artistTracksList = new ListView(activity);
            artistTracksList.setDivider(divider);
            artistTracksList.setTag(activity.getString(R.string.artist_tracks));
            artistTracksList.setLayoutParams(layoutParams);
            View tracksFooter = inflater.inflate(R.layout.status, artistTracksList, false);
            artistTracksAdapter = new MusicVideoAdapter(activity, true);
            FooterWrapperAdapter tracksWrapper = new FooterWrapperAdapter(artistTracksAdapter, tracksFooter);
            artistTracksPanel = new SectionPanel(tracksFooter, tracksWrapper, this);
            artistTracksList.setAdapter(tracksWrapper);
            artistTracksList.setOnItemClickListener(new ArtistTrackClickListener(this));
        }
        // Attaches the three views at indices 0, 1 and 2 only when they are detached, then moves
        // forward 3 screens so the previous screen stays in view; hideViews undoes both steps.
        if (bioView.getParent() == null)
        {
            workspace.addView(bioView, 0);
            workspace.addView(relatedArtistsList, 1);
            workspace.addView(artistTracksList, 2);
            showScreen(3);
        }
    }

    /**
     * ensureViews must have run first, because it creates the three status holders used here.
     */
    final void loadArtist(String s) {
        artistTracksPanel.showMessage(loadingText, true);
        relatedArtistsPanel.showMessage(loadingText, true);
        statusPanel.showMessage(R.string.loading, true);
        // ArtistDiscoCallback checks the result against currentVideo before showing it.
        discoService.fetchArtist(s, MainThreadCallback.create(activity, new ArtistDiscoCallback(this)));
    }

    /**
     * A retry from any status holder reloads the whole artist from currentVideo.artistId, so it
     * depends on currentVideo still being set.
     */
    @Override
    public final void onRetry() {
        loadArtist(currentVideo.artistId);
    }
}
