/*
 * Presents a wrapped adapter plus one footer view as a single list. The footer is shown as a
 * final, disabled row at the position equal to the wrapped count, and only while it is visible. A
 * data-set observer passes the wrapped adapter's changes on to this wrapper.
 */
package com.norderex.flashback4dot0.app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public final class FooterWrapperAdapter extends BaseAdapter implements WrapperListAdapter {
    private final BaseAdapter wrapped;
    private final View footer;

    public FooterWrapperAdapter(BaseAdapter baseAdapter, View view) {
        this.wrapped = baseAdapter;
        this.footer = view;
        // A non-clickable footer does not react to touches as a list row would.
        this.footer.setClickable(false);
        // Without this observer, changes to the wrapped data would not refresh a list bound to the
        // wrapper.
        this.wrapped.registerDataSetObserver(new WrapperDataSetObserver(this));
    }

    // The footer counts as an extra row only while it is visible.
    @Override
    public final int getCount() {
        return this.wrapped.getCount() + (this.footer.getVisibility() == View.VISIBLE ? 1 : 0);
    }

    @Override
    public final Object getItem(int i) {
        // The footer position is the wrapped count. For example, with 5 wrapped rows, position 5
        // returns null here and -1 from getItemId.
        return i == this.wrapped.getCount() ? null : this.wrapped.getItem(i);
    }

    @Override
    public final long getItemId(int i) {
        return i == this.wrapped.getCount() ? -1 : this.wrapped.getItemId(i);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled footer view is replaced with null before reaching the wrapped adapter, so
        // that adapter never gets the footer as a view to reuse.
        return i == this.wrapped.getCount() ? this.footer : this.wrapped.getView(i, view == this.footer ? null : view, viewGroup);
    }

    @Override
    public final boolean isEnabled(int i) {
        // Positions at or past the wrapped count, meaning the footer, are never enabled.
        return i < this.wrapped.getCount() ? this.wrapped.isEnabled(i) : false;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // A visible footer is a disabled row, so not every item can count as enabled.
        return this.wrapped.areAllItemsEnabled() && this.footer.getVisibility() != View.VISIBLE;
    }

    @Override
    public final ListAdapter getWrappedAdapter() {
        return this.wrapped;
    }
}
