/*
 * Receives a page reply for PageNavigator and, under the navigator's lock, appends the page's
 * entries, moves the page cursor on and resumes a pending seek; errors go to the navigator's
 * fail().
 */
package com.norderex.flashback4dot0.core.async.navigation;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.model.Page;

final class PageCallback implements Callback {
    final PageNavigator navigator;

    PageCallback(PageNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void onError(Object request, Exception e) {
        navigator.fail(request, e);
    }

    @Override
    public final void onResult(Object request, Object response) {
        Page page = (Page) response;
        synchronized (navigator) {
            // A page asked for again after a cancel or a move back is added once: the later reply
            // finds nextRequest moved on.
            if (!request.equals(navigator.nextRequest)) {
                return;
            }
            navigator.entries.addAll(page.entries);
            navigator.currentRequest = (GDataRequest) request;
            // An empty page, or one with no next URI, ends paging by clearing nextRequest, so
            // later seeks past the list deliver instead of loading.
            if (!page.entries.isEmpty() && page.nextUri != null) {
                navigator.nextRequest = GDataRequest.withUri(page.nextUri, navigator.nextRequest);
            } else {
                navigator.nextRequest = null;
            }
            // After cancel() loading is false, so the entries are kept but no seek runs.
            if (navigator.loading) {
                navigator.loading = false;
                navigator.seek(navigator.pendingPosition);
            }
        }
    }
}
