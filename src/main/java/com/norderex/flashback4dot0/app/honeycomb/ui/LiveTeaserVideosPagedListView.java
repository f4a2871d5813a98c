package com.norderex.flashback4dot0.app.honeycomb.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.norderex.flashback4dot0.core.ui.PagedListView;

public class LiveTeaserVideosPagedListView extends PagedListView {
    private View liveTeaserView;

    /**
     * Whether or not a loadMore request has been made and is still held back.
     */
    private boolean loadRequested;

    /**
     * Whether or not the liveTeaser view is ready for infinitescroll to proceed.
     */
    private boolean liveTeaserReady;

    public LiveTeaserVideosPagedListView(Context context) {
        super(context);
    }

    public LiveTeaserVideosPagedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTeaserVideosPagedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLiveTeaserView(View liveTeaserView) {
        this.liveTeaserView = liveTeaserView;
        // The wrapped list must be a ListView, or this cast fails.
        ListView listView = (ListView) this.listView;

        // The teaser header is added only once. Later calls replace the field but leave the first
        // header in the list.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(liveTeaserView);
        }
    }

    /**
     * Lets infinite scroll proceed once the teaser is ready, and makes the loadMore held back
     * until then.
     */
    public void setLiveTeaserReady() {
        liveTeaserReady = true;
        if (loadRequested) {
            loadMore();
        }
    }

    @Override
    public final void loadMore() {
        loadRequested = true;
        // While a teaser view is set and not yet ready, paging is held back.
        if (!loadRequested || (!liveTeaserReady && liveTeaserView != null)) {
            return;
        }

        loadRequested = false;
        super.loadMore();
    }
}
