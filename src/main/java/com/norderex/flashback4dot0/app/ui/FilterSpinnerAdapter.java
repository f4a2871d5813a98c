/*
 * Spinner adapter over a list of Pair objects. Each row shows the pair's second element as the
 * label, and the first element is not used here.
 */
package com.norderex.flashback4dot0.app.ui;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

final class FilterSpinnerAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List items;
    private final int layoutId;

    public FilterSpinnerAdapter(LayoutInflater layoutInflater, List list, int layoutId) {
        this.inflater = layoutInflater;
        this.items = list;
        this.layoutId = layoutId;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // The inflated layout's root must be a TextView, because both new and recycled rows are
        // cast to it.
        TextView textView = view == null ? (TextView) this.inflater.inflate(this.layoutId, viewGroup, false) : (TextView) view;
        textView.setText((CharSequence) ((Pair) this.items.get(i)).second);
        return textView;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int i) {
        // Row ids are simply positions; for example, row 2 has id 2.
        return (long) i;
    }

    @Override
    public final Object getItem(int i) {
        // Returns the label string, not the enum value; FilterSpinnerController reads the enum
        // from the pair's first element.
        return ((Pair) this.items.get(i)).second;
    }
}
