/*
 * Connects a Spinner to a list of enum values and their display labels, for one of four filter
 * kinds. A static create method builds the (value, label) pairs and the start index for its kind.
 * The constructors check that index and attach the adapter and listener. onItemSelected then
 * tracks the chosen index and passes each change to FilterSelectionListener.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.LiveFeed;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.StandardFeed;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.StatisticFilter;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.TimeFilter;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

public final class FilterSpinnerController implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * STANDARD_FEEDS and STANDARD_FEED_LABELS are parallel arrays, and the same holds for the two
     * live-feed arrays below. Both arrays of a pair must have the same length and order, because
     * buildItems reads each label at its value's index.
     */
    private static final StandardFeed[] STANDARD_FEEDS = new StandardFeed[]{StandardFeed.TOP_RATED, StandardFeed.TOP_FAVORITES, StandardFeed.MOST_VIEWED, StandardFeed.MOST_DISCUSSED};
    private static final int[] STANDARD_FEED_LABELS = new int[]{R.string.top_rated_videos, R.string.top_favorited_videos, R.string.most_viewed_videos, R.string.most_discussed_videos};
    private static final LiveFeed[] LIVE_FEEDS = new LiveFeed[]{LiveFeed.FEATURED, LiveFeed.LIVE_NOW, LiveFeed.UPCOMING, LiveFeed.RECENTLY_BROADCASTED};
    private static final int[] LIVE_FEED_LABELS = new int[]{R.string.featured_events, R.string.live_now_events, R.string.upcoming_events, R.string.recent_events};
    protected final Activity activity;
    private final List items;
    private final FilterSelectionListener listener;
    private Button button;
    private Spinner spinner;
    private int selectedIndex;
    private Dialog dialog;
    private int dialogId;

    /**
     * Lists every TimeFilter in declaration order, so a value's ordinal is its list index. For
     * example, a timeFilter with ordinal 2 starts the spinner on the third row.
     */
    public static FilterSpinnerController create(Activity activity, FilterSelectionListener filterSelectionListener, TimeFilter timeFilter, Spinner spinner, int extra) {
        TimeFilter[] values = TimeFilter.values();
        List arrayList = new ArrayList(values.length);
        for (TimeFilter value : values) {
            arrayList.add(Pair.create(value, activity.getString(value.stringId)));
        }
        return new FilterSpinnerController(activity, filterSelectionListener, arrayList, timeFilter.ordinal(), spinner, R.layout.filter_item);
    }

    /**
     * Lists every StatisticFilter in declaration order, so statisticFilter.ordinal() is its row in
     * the spinner.
     */
    public static FilterSpinnerController create(Activity activity, FilterSelectionListener filterSelectionListener, StatisticFilter statisticFilter, Spinner spinner) {
        StatisticFilter[] values = StatisticFilter.values();
        List arrayList = new ArrayList(values.length);
        for (StatisticFilter value : values) {
            arrayList.add(Pair.create(value, activity.getString(value.stringId)));
        }
        return new FilterSpinnerController(activity, filterSelectionListener, arrayList, statisticFilter.ordinal(), spinner, R.layout.filter_item);
    }

    public static FilterSpinnerController create(Activity activity, FilterSelectionListener filterSelectionListener, StandardFeed standardFeed, Spinner spinner) {
        List list = buildItems(activity, STANDARD_FEEDS, STANDARD_FEED_LABELS);
        // Only four standard feeds are offered. A feed not among them gets -1 from indexOf, which
        // Math.max raises to 0, so TOP_RATED is selected. standardFeed must not be null.
        int max = Math.max(0, indexOf(STANDARD_FEEDS, standardFeed));
        return new FilterSpinnerController(activity, filterSelectionListener, list, max, spinner, R.layout.filter_item);
    }

    public static FilterSpinnerController create(Activity activity, FilterSelectionListener filterSelectionListener, LiveFeed liveFeed, Spinner spinner) {
        List list = buildItems(activity, LIVE_FEEDS, LIVE_FEED_LABELS);
        // Unknown live feeds fall back to index 0, FEATURED, in the same way.
        int max = Math.max(0, indexOf(LIVE_FEEDS, liveFeed));
        return new FilterSpinnerController(activity, filterSelectionListener, list, max, spinner, R.layout.filter_item);
    }

    // Pairs each value with its label string.
    private static List buildItems(Activity activity, Object[] objArr, int[] iArr) {
        // iArr must hold at least as many ids as objArr has values; a shorter iArr throws
        // ArrayIndexOutOfBoundsException.
        List arrayList = new ArrayList(objArr.length);
        for (int i = 0; i < objArr.length; i++) {
            arrayList.add(Pair.create(objArr[i], activity.getString(iArr[i])));
        }
        return arrayList;
    }

    /**
     * Linear search that returns the first index where obj.equals matches, or -1. obj must not be
     * null, because equals is called on it.
     */
    private static int indexOf(Object[] objArr, Object obj) {
        for (int i = 0; i < objArr.length; i++) {
            if (obj.equals(objArr[i])) {
                return i;
            }
        }
        return -1;
    }

    private FilterSpinnerController(Activity activity, FilterSelectionListener filterSelectionListener, List list, int startIndex, Spinner spinner, int layoutId) {
        // The chained constructor validates the index and sets selectedIndex before the spinner is
        // set up.
        this(activity, filterSelectionListener, list, startIndex);
        this.spinner = Preconditions.checkNotNull(spinner);
        this.spinner.setAdapter(new FilterSpinnerAdapter(activity.getLayoutInflater(), list, layoutId));
        // The listener is attached before setSelection, so the spinner's selection callback
        // already reaches onItemSelected.
        this.spinner.setOnItemSelectedListener(this);
        // selectedIndex already equals startIndex, so the resulting onItemSelected call reports
        // nothing.
        this.spinner.setSelection(startIndex);
    }

    private FilterSpinnerController(Activity activity, FilterSelectionListener filterSelectionListener, List list, int startIndex) {
        boolean inRange = false;
        // startIndex must lie in [0, list.size()). An empty list therefore fails this check for
        // every index.
        if (startIndex >= 0 && startIndex < list.size()) {
            inRange = true;
        }
        Preconditions.checkArgument(inRange);
        this.listener = Preconditions.checkNotNull(filterSelectionListener);
        this.items = Preconditions.checkNotNull(list);
        this.activity = activity;
        this.selectedIndex = startIndex;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showDialog(this.dialogId);
    }

    public final Dialog getDialog() {
        return this.dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Reselecting the current index does nothing. For example, with selectedIndex 0, a pick of
        // row 2 sets selectedIndex to 2 and reports the first element of items[2].
        if (i != this.selectedIndex) {
            this.selectedIndex = i;
            // With a button present, its text shows the new label. Otherwise the spinner is moved
            // only when its position differs, which avoids a redundant setSelection.
            if (this.button != null) {
                this.button.setText((CharSequence) ((Pair) this.items.get(i)).second);
            } else if (this.spinner != null && this.spinner.getSelectedItemPosition() != i) {
                this.spinner.setSelection(i);
            }
            this.listener.onFilterSelected((Enum) ((Pair) this.items.get(i)).first);
        }
    }

    public final Enum getSelectedValue() {
        // Reads the enum from the pair's first element at selectedIndex, so it matches the value
        // last passed to the listener or the start value.
        return (Enum) ((Pair) this.items.get(this.selectedIndex)).first;
    }

    /**
     * Left empty, so the last selected value stays in effect.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
