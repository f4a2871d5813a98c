/*
 * Wraps a ListView or GridView together with a status row and forwards the list's scroll events
 * and the row's retry taps to one ListCallbacks listener. The constructor builds both parts: for a
 * ListView the row becomes an unselectable footer, and for a grid it is added below. The status
 * methods only change the row through its StatusController. loadMore just calls the listener,
 * whose own checks decide whether anything is loaded.
 */
package com.norderex.flashback4dot0.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norderex.flashback4dot0.R;

/**
 * A list that is filled a page at a time: it wraps a list view whose last row is a status row,
 * which shows loading, an empty text, a message or an error with a retry button. Scrolling,
 * requests for more rows and retries go to the listener, normally a {@link GDataListLoader}.
 */
public class PagedListView extends LinearLayout implements ListCallbacks {

    /**
     * The wrapped list: a ListView here, a GridView in {@link PagedGridView}.
     */
    protected final AbsListView listView;
    /**
     * Owns the status row; every status change goes through it.
     */
    private final StatusController status;
    /**
     * Set to a default in the constructor and replaced by setEmptyText; it is read only when
     * showEmpty runs, so a change shows from the next call.
     */
    private CharSequence emptyText;
    /**
     * Null until setListener is called; scroll events, load-more calls and retries are dropped
     * while it is null.
     */
    private Listener listener;

    public PagedListView(Context context) {
        this(context, null);
    }

    public PagedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        // Runs inside the constructor chain, before any field of a subclass is set, so an override
        // can rely only on its argument.
        listView = createListView(context);
        listView.setOnScrollListener(new ScrollForwarder());
        // Height 0 with weight 1 makes the list take the space left over, so a status row added
        // below a grid stays on screen.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // Inflated without attaching; the code below places it either as a footer or as a child.
        View statusRow = LayoutInflater.from(context).inflate(R.layout.status, this, false);
        status = new StatusController(statusRow, new RetryForwarder());
        // The row starts empty and hidden until the first show call.
        status.reset();
        if (listView instanceof ListView) {
            // The row sits in a holder, so the list keeps no room for it while it is hidden.
            FrameLayout footer = new FrameLayout(context);
            // The holder is then added as an unselectable footer, so the list never picks it like
            // an item.
            footer.addView(statusRow);
            ((ListView) listView).addFooterView(footer, null, false);
        } else {
            // A grid has no footers: the row goes below it.
            addView(statusRow);
        }
        emptyText = context.getText(R.string.paged_list_empty);
    }

    /**
     * Makes the wrapped list; called once, from the constructor.
     */
    protected AbsListView createListView(Context context) {
        return new ListView(context);
    }

    public AbsListView getListView() {
        return listView;
    }

    /**
     * Adds a row above the list's rows. Only a list, not a grid, takes headers.
     */
    public void addHeader(View header) {
        ((ListView) listView).addHeaderView(header);
    }

    /**
     * Sets the divider drawn between the list's rows; null draws none.
     */
    @Override
    public void setDividerDrawable(Drawable divider) {
        super.setDividerDrawable(divider);
        // The superclass constructor may call this before the list exists.
        if (listView instanceof ListView) {
            ((ListView) listView).setDivider(divider);
        }
    }

    /**
     * The text {@link #showEmpty()} shows.
     */
    public void setEmptyText(int textId) {
        emptyText = getContext().getText(textId);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void loadMore() {
        // Nothing is held back here: the listener's own checks decide whether a page is requested.
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public void showLoading() {
        // Loading always shows the spinner.
        status.showMessage(R.string.paged_list_loading, true);
    }

    @Override
    public void showEmpty() {
        status.showMessage(emptyText, false);
    }

    @Override
    public void showMessage(CharSequence message) {
        status.showMessage(message, false);
    }

    @Override
    public void showError(CharSequence message) {
        // An error always offers retry, and the tap reaches the listener through RetryForwarder.
        status.showError(message, true);
    }

    @Override
    public void hideStatus() {
        status.hide();
    }

    private final class ScrollForwarder implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
            if (listener != null) {
                // Passes this view rather than the wrapped list, so the listener's loadMore call
                // comes back here.
                listener.onScroll(PagedListView.this, firstVisible, visibleCount, totalCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    private final class RetryForwarder implements RetryListener {
        @Override
        public void onRetry() {
            if (listener != null) {
                listener.onRetry();
            }
        }
    }
}
