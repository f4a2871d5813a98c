package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * An adapter that ensures uniqueness of items. If an item that is already in the
 * adapter gets added using any of the update methods it is effectively ignored.
 * The items have to have correctly overriden equals and hashcode methods.
 */
public final class UniqueItemAdapter extends BaseListAdapter {

    private final BaseListAdapter target;
	/**
	 * Every item accepted and not yet removed. Membership relies on equals and hashCode, not
	 * identity.
	 */
	private final HashSet seen;

    public UniqueItemAdapter(BaseListAdapter target) {
        this.target = Preconditions.checkNotNull(target, "target cannot be null");
	    this.seen = new HashSet();
    }

    @Override
    public int getCount() {
        return target.getCount();
    }

    @Override
    public Object getItem(int position) {
        return target.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return target.getItemId(position);
    }

    /**
     * Operates on both the seen items and the underlying adapter.
     */
    @Override
    public void clear() {
        seen.clear();
        target.clear();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void addAll(Iterable items) {
        // Duplicates within one batch are dropped too. With nothing seen, adding [a, b, a]
        // forwards [a, b].
        LinkedList noDups = new LinkedList();
        for (Object item : items) {
            if (!seen.contains(item)) {
                seen.add(item);
                noDups.add(item);
            }
        }
        target.addItems(noDups);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void add(Object item) {
        if (!seen.contains(item)) {
            seen.add(item);
            target.addItem(item);
        }
    }

    /**
     * An item already present is ignored, not moved to the new position.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void insert(int position, Object item) {
        if (!seen.contains(item)) {
            seen.add(item);
            target.insertItem(position, item);
        }
    }

    /**
     * Forgets the item even if the target does not hold it, so it can be added again later.
     */
    @Override
    public void remove(Object item) {
        seen.remove(item);
        target.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Operates on both the seen items and the underlying adapter.
     */
    @Override
    public boolean removeItem(Object item) {
        // The target is searched by reference, so an equal but distinct instance returns false and
        // stays in seen.
        if (seen.contains(item)) {
            for (int i = 0; i < target.getCount(); ++i) {
                if (target.getItem(i) == item) {
                    target.remove(item);
                    seen.remove(item);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return target.getView(position, convertView, parent);
    }

    @Override
    public boolean isEmpty() {
        return target.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return target.isEnabled(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return target.areAllItemsEnabled();
    }
}
