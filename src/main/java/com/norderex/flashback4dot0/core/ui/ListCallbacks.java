/*
 * Describes a paged list as its loader drives it: the loader sets the adapter and listener and
 * changes the status row, while the list reports scrolling, requests for more rows and retries
 * back.
 */
package com.norderex.flashback4dot0.core.ui;

import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A paged list as its loader sees it: it shows the adapter's rows followed by a status row, and
 * reports scrolling, requests for more rows and retry taps to its listener.
 */
public interface ListCallbacks {

    /**
     * Told by the list what it needs. A {@link GDataListLoader} is one.
     */
    interface Listener extends RetryListener {

        /**
         * The list has scrolled, or laid out anew, and shows visibleCount of its totalCount rows
         * from row firstVisible on.
         */
        void onScroll(ListCallbacks view, int firstVisible, int visibleCount, int totalCount);

        /**
         * The list wants its next rows.
         */
        void onLoadMore();
    }

    /**
     * The single listener told of scrolling, load-more requests and retries; in PagedListView a
     * later call replaces the earlier listener.
     */
    void setListener(Listener listener);

    void setAdapter(ListAdapter adapter);

    void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    /**
     * Asks the listener for more rows; a list may hold the request back.
     */
    void loadMore();

    /**
     * Shows the spinner row that says more rows are on their way.
     */
    void showLoading();

    /**
     * Shows the list's empty text.
     */
    void showEmpty();

    void showMessage(CharSequence message);

    /**
     * Shows the error message with a retry button.
     */
    void showError(CharSequence message);

    /**
     * Hides the status row and leaves the adapter's rows as they are.
     */
    void hideStatus();
}
