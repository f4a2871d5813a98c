package com.norderex.flashback4dot0.core.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the items added to it; subclasses make the views.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    private final List<Object> items = new ArrayList<Object>();

    public void add(Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
