/*
 * Loads pages of videos from GData requests into a list and hands clicked videos to a
 * VideoClickListener. Videos that VideoFilter rejects are left out unless showAllVideos is set.
 * The first constructor builds a DefaultVideoClickListener and chains to the second, which
 * attaches the click listener either to an ItemLayout grid or to the list itself. Failed requests
 * pass through onError, where one signup-required case becomes an empty result.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.GDataResponseException;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Loads pages of videos into a list and sends item clicks to a VideoClickListener. Long clicks are
 * consumed only when a LongClickChecker is set and agrees.
 */
public class DelegatingVideoListController extends GDataListLoader implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * The adapter holding the Video items; for an ItemLayout grid it is the wrapped one, since the
     * grid's own getItem returns only the first item of a row.
     */
    private final BaseListAdapter adapter;
    private final VideoClickListener clickListener;
    private final ItemLayout adapterWrapper;
    private LongClickChecker longClickChecker;
    /**
     * When true, accept lets every video in.
     */
    private final boolean showAllVideos;
    private final VideoFilter videoFilter;

    /**
     * Builds a DefaultVideoClickListener. Each argument is null-checked first, so a missing one
     * fails here with a named message rather than later, on a click.
     */
    public DelegatingVideoListController(Activity activity, ListCallbacks pagedListView, BaseListAdapter videoListAdapter, RequestQueue requestQueue, ErrorHandler errorHelper, boolean showAllVideos, Navigator navigation, boolean autoPlay, ListSpec itemSpec, Analytics analytics, Analytics.VideoCategory videoCategory) {

        this(activity, pagedListView, videoListAdapter, requestQueue, errorHelper, showAllVideos, new DefaultVideoClickListener(Preconditions.checkNotNull(navigation, "navigation cannot be null"), autoPlay, Preconditions.checkNotNull(itemSpec, "referrer cannot be null"), Preconditions.checkNotNull(analytics, "analytics cannot be null"), Preconditions.checkNotNull(videoCategory, "logCategory cannot be null")));
    }

    public DelegatingVideoListController(Activity activity, ListCallbacks pagedListView, BaseListAdapter videoListAdapter, RequestQueue requestQueue, ErrorHandler errorHelper, boolean showAllVideos, VideoClickListener clickListener) {
        super(activity, pagedListView, videoListAdapter, requestQueue, errorHelper);
        this.showAllVideos = showAllVideos;
        videoFilter = new VideoFilter();
        // Checked here as well, because this constructor can be called directly with a null
        // listener.
        this.clickListener = Preconditions.checkNotNull(clickListener, "onVideoClickListener can't be null");
        // If the adapter is an ItemLayout wrapper, the wrapper takes the click listener and its
        // wrapped adapter becomes the data source. Otherwise the list view itself delivers clicks.
        if (videoListAdapter instanceof ItemLayout) {
            ((ItemLayout) videoListAdapter).setOnItemClickListener(this);
            adapterWrapper = (ItemLayout) videoListAdapter;
            // Clicks from the grid count positions in this wrapped adapter, so row 1, column 2 of
            // a 3-column grid arrives as position 5.
            adapter = adapterWrapper.getWrappedAdapter();
        } else {
            adapterWrapper = null;
            adapter = videoListAdapter;
            pagedListView.setOnItemClickListener(this);
        }
    }

    @Override
    public final boolean accept(Object item) {
        Video video = (Video) item;
        // The cast expects every loaded entry to be a Video; with showAllVideos false,
        // VideoFilter.isAllowed alone decides.
        return showAllVideos ? true : VideoFilter.isAllowed(video);
    }

    @Override
    public final void onError(GDataRequest request, Exception exception) {
        // A signed-in user with no channel name whose request fails with signup-required gets an
        // empty page. The list then shows no items instead of an error.
        if (request.userAuth != null && TextUtils.isEmpty(request.userAuth.username) && (exception instanceof GDataResponseException) && ((GDataResponseException) exception).containsYouTubeSignupRequiredError()) {
            // The empty page goes to onResult as a success, so the superclass's error handling is
            // skipped in this case.
            onResult(request, (new Page.Builder()).build());
        } else {
            // Every other failure goes to the superclass, including a signup-required error for a
            // user who has a channel name or has no userAuth.
            super.onError(request, exception);
        }
    }

    @Override
    public final void onError(Object request, Exception exception) {
        // Untyped entry point. The object must be a GDataRequest or the cast throws.
        onError((GDataRequest) request, exception);
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The clicked view's adapter is used when there is one, so the position is resolved
        // against what that view shows. A null view falls back to the stored adapter.
        Adapter clickedAdapter = null;
        if (adapterview != null) {
            clickedAdapter = adapterview.getAdapter();
        } else {
            clickedAdapter = adapter;
        }
        // Positions at or past the count are ignored, and so are null items.
        if (i < clickedAdapter.getCount()) {
            Video video = (Video) clickedAdapter.getItem(i);
            if (video != null) {
                // The index passed on is the position in whichever adapter resolved the click.
                clickListener.onVideoClick(video, i);
            }
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        // Returns false, so the click is not consumed, unless the item is a video and a checker is
        // set. In that case the checker's answer is returned.
        Video video = (Video) (adapterview != null ? adapterview.getAdapter() : adapter).getItem(i);
        // A null item never consumes the long click, even when a checker is set.
        if (video != null && longClickChecker != null) {
            return longClickChecker.shouldHandleLongClick();
        } else {
            return false;
        }
    }

}
