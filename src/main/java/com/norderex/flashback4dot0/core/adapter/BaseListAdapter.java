/*
 * Holds the adapter's items in one ordered list and exposes them to an AdapterView through
 * getCount and getItem. The public mutators call the protected hooks and then
 * notifyDataSetChanged, so an override of add also sees items arriving through addItems. Item ids
 * are list positions.
 */
package com.norderex.flashback4dot0.core.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the items added to it; subclasses make the views. The public methods
 * change the items and tell the list; the protected add, addAll and insert only change them, and
 * subclasses may override those to look at or filter what goes in.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    private final List<Object> items = new ArrayList<Object>();

    public void addItem(Object item) {
        add(item);
        notifyDataSetChanged();
    }

    public void addItems(Iterable items) {
        addAll(items);
        notifyDataSetChanged();
    }

    public void insertItem(int position, Object item) {
        insert(position, item);
        notifyDataSetChanged();
    }

    protected void add(Object item) {
        items.add(item);
    }

    /**
     * Adds each item through {@link #add}.
     */
    protected void addAll(Iterable items) {
        for (Object item : items) {
            add(item);
        }
    }

    protected void insert(int position, Object item) {
        // position must lie between 0 and getCount() inclusive, or ArrayList throws
        // IndexOutOfBoundsException.
        items.add(position, item);
    }

    public void remove(Object item) {
        // Removes only the first equal item, and notifies even when nothing was removed.
        // removeItem notifies only on a change.
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Removes the item and returns true, or returns false when the adapter does not hold it.
     */
    public boolean removeItem(Object item) {
        boolean removed = items.remove(item);
        if (removed) {
            notifyDataSetChanged();
        }
        return removed;
    }

    public void clear() {
        items.clear();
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
        // Ids follow position, so a row's id changes when items are inserted or removed before it.
        return position;
    }
}
