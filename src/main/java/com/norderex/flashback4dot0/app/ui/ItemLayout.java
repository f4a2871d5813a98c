/*
 * Wraps a BaseListAdapter and presents its items to a list as rows of numColumns cells, so the row
 * count is the item count divided by the columns, rounded up. Edits pass through to the wrapped
 * adapter, and its change notices are sent on, so the list rebuilds its rows whenever the items
 * change. getView fills each cell from the wrapped adapter's getView and tags the item view with
 * its position; onClick reads that tag back to report the click.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Lays the items of a wrapped adapter out in rows of a number of columns, so a plain list shows
 * them as a grid. Items added, inserted or removed here go to the wrapped adapter. The rows
 * themselves are not clickable; a click on an item goes to the item click listener with the
 * item's position in the wrapped adapter and a null AdapterView.
 */
public class ItemLayout extends BaseListAdapter implements View.OnClickListener {

    private final Context context;
    private final BaseListAdapter delegate;
    /**
     * Gets item clicks with a null AdapterView; while it is null, clicks are dropped.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    private int numColumns = 1;
    private int firstRowTopPadding;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public ItemLayout(Context context, BaseListAdapter delegate) {
        this.context = Preconditions.checkNotNull(context, "context cannot be null");
        this.delegate = Preconditions.checkNotNull(delegate, "delegate cannot be null");
        // Changes in the wrapped adapter are sent on, so a list bound to this adapter refreshes
        // when items change through either adapter.
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public final BaseListAdapter getWrappedAdapter() {
        return delegate;
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * At least one column; the rows are rebuilt at once.
     */
    public final void setNumColumns(int columns) {
        // 0 or a negative count becomes 1, which also keeps getCount from dividing by zero.
        numColumns = Math.max(1, columns);
        notifyDataSetChanged();
    }

    /**
     * Extra space above the first row only.
     */
    public final void setFirstRowTopPadding(int padding) {
        firstRowTopPadding = padding;
        notifyDataSetChanged();
    }

    /**
     * The padding of every row.
     */
    public final void setRowPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        notifyDataSetChanged();
    }

    /**
     * Called for every item view each time it is shown; subclasses style it here.
     */
    protected void bindView(View itemView) {
    }

    @Override
    public void addItem(Object item) {
        delegate.addItem(item);
    }

    @Override
    public void addItems(Iterable items) {
        delegate.addItems(items);
    }

    @Override
    public void insertItem(int position, Object item) {
        delegate.insertItem(position, item);
    }

    @Override
    public void remove(Object item) {
        delegate.remove(item);
    }

    @Override
    public boolean removeItem(Object item) {
        return delegate.removeItem(item);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public int getCount() {
        // Rounds up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, the last holding one item; 0
        // items give 0 rows.
        return (delegate.getCount() + numColumns - 1) / numColumns;
    }

    /**
     * The item in the first column of the row.
     */
    @Override
    public Object getItem(int row) {
        // With 3 columns, row 2 returns item 6.
        return delegate.getItem(row * numColumns);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Rows are never enabled, so the list itself neither selects nor clicks a whole row; only
        // the item views' own click listeners react.
        return false;
    }

    @Override
    public boolean isEnabled(int row) {
        return false;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowView;
        // A recycled row is reused only if it has as many cells as there are columns now; after
        // setNumColumns, a row with the old count is built anew.
        if (convertView instanceof LinearLayout
                && ((LinearLayout) convertView).getChildCount() == numColumns) {
            rowView = (LinearLayout) convertView;
        } else {
            rowView = new LinearLayout(context);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < numColumns; column++) {
                // A width of 0 with weight 1 gives every cell an equal share of the row's width.
                rowView.addView(new FrameLayout(context), new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            }
        }
        // The first row alone gets the extra top padding added to the row padding.
        rowView.setPadding(paddingLeft, paddingTop + (row == 0 ? firstRowTopPadding : 0),
                paddingRight, paddingBottom);
        int count = delegate.getCount();
        for (int column = 0; column < numColumns; column++) {
            FrameLayout cell = (FrameLayout) rowView.getChildAt(column);
            int position = row * numColumns + column;
            if (position < count) {
                // The cell's current child is offered to the wrapped adapter as its convertView.
                View oldView = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                View itemView = delegate.getView(position, oldView, cell);
                // The cell's content is replaced only when a different view comes back, so a
                // recycled view is not removed and added again.
                if (itemView != oldView) {
                    cell.removeAllViews();
                    cell.addView(itemView);
                }
                // onClick finds the item through this tag; a keyed tag needs a resource id as its
                // key, which R.id.item_position is.
                itemView.setTag(R.id.item_position, position);
                itemView.setOnClickListener(this);
                bindView(itemView);
                cell.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the empty cells of a short last row still take
                // their share and the filled cells keep the grid's column width.
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return rowView;
    }

    @Override
    public void onClick(View itemView) {
        if (onItemClickListener != null) {
            int position = (Integer) itemView.getTag(R.id.item_position);
            // The AdapterView passed is null, so listeners must fall back to their own adapter,
            // and both the position and the id come from the wrapped adapter.
            onItemClickListener.onItemClick(null, itemView, position, delegate.getItemId(position));
        }
    }
}
