/*
 * Reads a sequence of paged feed requests into a list adapter and drives the list's status row.
 * load stores the requests and sends the first one. Each result comes back through a main-thread
 * callback to onPageLoaded or onError, and is used only if its request is the one still pending.
 * onPageLoaded chooses the next request, either the page's next URI or the next stored feed.
 * onScroll, onLoadMore and onRetry send a request only while nothing is pending. reset, shared by
 * load, clear and showLoading, drops every request reference so that late results are ignored.
 */
package com.norderex.flashback4dot0.core.ui;

import android.app.Activity;

import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads feeds into an adapter shown by a paged list, a page at a time. The requests given to
 * {@link #load} are read in order; each one's pages are followed through {@link Page#nextUri}
 * when the list scrolls near its end. Results are taken on the activity's main thread; those of a
 * request that was superseded by a later load, a clear or a stop are dropped. The list shows
 * loading while a page is on its way or more pages are left, its empty text when nothing was
 * loaded, and an error with a retry button when a request fails.
 */
public class GDataListLoader implements Callback, ListCallbacks.Listener {

    /**
     * The next page is asked for once the last visible row is this close to the end.
     */
    private static final int LOAD_AHEAD_ROWS = 5;

    /**
     * Shared empty array, so requests is never null and the index checks in finishLoading and
     * onPageLoaded work before any load.
     */
    private static final GDataRequest[] NO_REQUESTS = new GDataRequest[0];

    protected final ListCallbacks listView;
    private final BaseListAdapter listAdapter;
    private final RequestQueue requestQueue;
    private final ErrorHandler errorHandler;
    private final Callback callback;

    private GDataRequest[] requests = NO_REQUESTS;
    /** The index in requests of the feed being read. */
    private int requestIndex;
    /** The request whose result is awaited, or null. */
    private GDataRequest pendingRequest;
    /** The request the list asks for when it wants more rows, or null when all is loaded. */
    private GDataRequest nextRequest;
    /** The request a retry repeats, or null. */
    private GDataRequest failedRequest;
    /** The request whose page was loaded last. */
    private GDataRequest currentRequest;
    /**
     * Counts only accepted entries, summed over every page since the last reset; if it is zero
     * when the load ends, the empty text is shown.
     */
    private int itemCount;

    public GDataListLoader(Activity activity, ListCallbacks listView, BaseListAdapter adapter,
            RequestQueue requestQueue, ErrorHandler errorHandler) {
        Preconditions.checkNotNull(activity, "activity cannot be null");
        this.listView = Preconditions.checkNotNull(listView, "listView cannot be null");
        this.listAdapter = Preconditions.checkNotNull(adapter, "adapter cannot be null");
        this.requestQueue = Preconditions.checkNotNull(requestQueue, "requestQueue cannot be null");
        this.errorHandler = Preconditions.checkNotNull(errorHandler, "errorHandler cannot be null");
        // The queue is given this wrapper rather than the loader; onResult and onError receive the
        // request back and compare it by reference with pendingRequest.
        this.callback = MainThreadCallback.create(activity, this);
        listView.setAdapter(adapter);
        listView.setListener(this);
    }

    /**
     * Empties the list and loads the first page of the first request. Later pages, and then the
     * following requests, load as the list scrolls near its end.
     */
    public void load(GDataRequest... requests) {
        Preconditions.checkNotNull(requests, "requests cannot be null");
        reset();
        // Copied, so later changes to the caller's array do not change the sequence read;
        // requestIndex stays 0 from reset.
        this.requests = requests.clone();
        if (requests.length == 0) {
            listView.hideStatus();
            // With no requests no result will ever arrive, so the load ends at once and the empty
            // text shows.
            onEmpty();
        } else {
            request(requests[0]);
        }
    }

    /**
     * Empties the list, drops what is being loaded and hides the status row.
     */
    public void clear() {
        reset();
        listView.hideStatus();
        // Only clear calls onReset; load and showLoading reach just onEmptied, through reset.
        onReset();
    }

    /**
     * Empties the list, drops what is being loaded and shows the loading row, for a load that is
     * about to start.
     */
    public void showLoading() {
        reset();
        listView.showLoading();
    }

    /**
     * Readies the list for its first load, showing it as loading.
     */
    public void initialize() {
        showLoading();
    }

    /**
     * Stops loading: a result still on its way is dropped and no more pages are loaded. The rows
     * loaded so far stay; a new load starts again.
     */
    public void stop() {
        // Only an in-flight or still-open load has a loading row to hide; an error row stays, and
        // because failedRequest is kept its retry still works.
        if (pendingRequest != null || nextRequest != null) {
            listView.hideStatus();
        }
        pendingRequest = null;
        nextRequest = null;
    }

    /**
     * Ends the load with the page being handled: no later pages or requests are loaded.
     */
    protected void finishLoading() {
        nextRequest = null;
        // Moving the index to the end stops a later page from advancing to the next request; when
        // called from onEntriesLoaded, it takes effect before onPageLoaded chooses the status row.
        requestIndex = requests.length;
    }

    /**
     * How many items were added to the list since the last load or clear.
     */
    public int getItemCount() {
        return itemCount;
    }

    /**
     * The user the last loaded page was read as, or null when anonymous or nothing was loaded.
     */
    protected UserAuth getUserAuth() {
        return currentRequest == null ? null : currentRequest.userAuth;
    }

    /**
     * Whether an entry of a loaded page goes into the list; all do unless a subclass says no.
     */
    public boolean accept(Object entry) {
        return true;
    }

    /**
     * Called after the list was emptied, by a load, a clear or a showLoading.
     */
    protected void onEmptied() {
    }

    /**
     * Called after a clear, which resets the list.
     */
    protected void onReset() {
    }

    /**
     * Called after each page with the entries it added to the list, which may be none.
     */
    protected void onEntriesLoaded(GDataRequest request, List entries) {
    }

    /**
     * Called when a load has ended without adding anything; shows the list's empty text.
     */
    protected void onEmpty() {
        listView.showEmpty();
    }

    @Override
    public void onResult(Object request, Object result) {
        onPageLoaded((GDataRequest) request, (Page) result);
    }

    @Override
    public void onError(Object request, Exception e) {
        onError((GDataRequest) request, e);
    }

    /**
     * Adds the page's accepted entries to the list and works out what comes next: the page's next
     * page, else the next request, else nothing. A page of a request that is no longer awaited is
     * dropped.
     */
    public void onPageLoaded(GDataRequest request, Page page) {
        // Compared by reference: after load(a) and then load(b), a's late page finds b pending and
        // is dropped.
        if (request != pendingRequest) {
            return;
        }
        pendingRequest = null;
        currentRequest = request;
        // Example with requests {A, B}: A's pages are followed while each carries a next URI; A's
        // last page moves requestIndex to 1, so B is next; B's last page makes it 2, which is not
        // below 2, so nothing is left.
        if (page.nextUri != null) {
            // The next page's request is built from its URI and the request it continues.
            nextRequest = GDataRequest.withUri(page.nextUri, request);
        } else if (++requestIndex < requests.length) {
            nextRequest = requests[requestIndex];
        } else {
            nextRequest = null;
        }

        List entries = new ArrayList();
        for (Object entry : page.entries) {
            if (accept(entry)) {
                entries.add(entry);
            }
        }
        // Entries that accept rejects add nothing, so a page made only of rejects can leave the
        // list empty.
        itemCount += entries.size();
        listAdapter.addItems(entries);
        onEntriesLoaded(request, entries);

        // Read after onEntriesLoaded, which may have finished the load.
        if (nextRequest != null) {
            listView.showLoading();
        } else {
            listView.hideStatus();
            // Checked across the whole load, not just this page: an empty final page after earlier
            // rows shows no empty text.
            if (itemCount == 0) {
                onEmpty();
            }
        }
    }

    /**
     * Shows the error with a retry button, which asks again for the failed request. An error of a
     * request that is no longer awaited is dropped.
     */
    public void onError(GDataRequest request, Exception e) {
        if (request != pendingRequest) {
            return;
        }
        // nextRequest was already cleared when this request was sent, so no further page is asked
        // for until a retry succeeds.
        pendingRequest = null;
        failedRequest = request;
        L.warn("failed to load " + request.uri + ": " + e);
        listView.showError(errorHandler.getErrorMessage(e));
    }

    /**
     * Asks the list for more rows once it shows rows near its end and more are left.
     */
    @Override
    public void onScroll(ListCallbacks view, int firstVisible, int visibleCount, int totalCount) {
        // Example: firstVisible 10 and visibleCount 6 with totalCount 21 gives 16 >= 16, so more
        // rows are asked for; the pendingRequest check stops repeated scroll events from sending a
        // second request.
        if (nextRequest != null && pendingRequest == null
                && firstVisible + visibleCount >= totalCount - LOAD_AHEAD_ROWS) {
            view.loadMore();
        }
    }

    @Override
    public void onLoadMore() {
        // Guarded again because every caller of loadMore on the list arrives here, not only
        // onScroll.
        if (nextRequest != null && pendingRequest == null) {
            request(nextRequest);
        }
    }

    @Override
    public void onRetry() {
        // A retry does nothing while another request is pending, or after a later request has
        // replaced the failed one.
        if (failedRequest != null && pendingRequest == null) {
            request(failedRequest);
        }
    }

    private void request(GDataRequest request) {
        pendingRequest = request;
        // Clearing both leaves this request as the only way forward: neither an older failure nor
        // a stale next page can be sent any more.
        nextRequest = null;
        failedRequest = null;
        listView.showLoading();
        requestQueue.request(request, callback);
    }

    private void reset() {
        requests = NO_REQUESTS;
        requestIndex = 0;
        pendingRequest = null;
        nextRequest = null;
        failedRequest = null;
        // Also cleared, so getUserAuth returns null until the next page arrives.
        currentRequest = null;
        itemCount = 0;
        listAdapter.clear();
        onEmptied();
    }
}
