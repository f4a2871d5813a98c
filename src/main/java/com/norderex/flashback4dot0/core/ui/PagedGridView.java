/*
 * Shows paged rows in a grid: it supplies a GridView as the wrapped list, so the status row is
 * placed below the grid rather than added as a footer.
 */
package com.norderex.flashback4dot0.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A {@link PagedListView} whose rows are laid out in a grid; its status row is below the grid.
 */
public class PagedGridView extends PagedListView {

    public PagedGridView(Context context) {
        super(context);
    }

    public PagedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected AbsListView createListView(Context context) {
        return new GridView(context);
    }

    /**
     * Relies on createListView still returning a GridView; a subclass that returns another list
     * fails at the cast.
     */
    public void setNumColumns(int numColumns) {
        ((GridView) listView).setNumColumns(numColumns);
    }
}
