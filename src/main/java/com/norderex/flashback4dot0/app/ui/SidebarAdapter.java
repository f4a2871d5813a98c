/*
 * Turns the tagged children of a FrameLayout into list rows and shows one child at a time. The
 * constructor records each child with a non-empty tag as a row labelled by that tag, keeps maps
 * between row position and view ID, and hides every child. select shows the child with the given
 * view ID, hides the previous one, tells the listener and lets subclasses sync the list. create
 * builds the ListView variant and applies a first selection.
 */
package com.norderex.flashback4dot0.app.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SidebarAdapter extends BaseAdapter {
    private final AdapterView adapterView;
    private final FrameLayout container;
    private final int itemLayoutRes;
    private OnSidebarSelectionListener listener;
    protected final Map positionToViewId;
    /**
     * Holds the view ID of the shown child, not a row position; it starts at 0.
     */
    private int selectedIndex;
    private final List tags;
    protected final Map viewIdToPosition;

    public static SidebarAdapter create(ListView listView, int itemLayout, FrameLayout container,
            int selection) {
        SidebarAdapter sidebar = new ListSidebarAdapter(listView, itemLayout, container);
        sidebar.select(selection);
        return sidebar;
    }

    SidebarAdapter(AdapterView adapterView, int itemLayoutRes, FrameLayout container) {
        this.adapterView = adapterView;
        this.itemLayoutRes = itemLayoutRes;
        this.tags = new ArrayList();
        // The adapter registers itself on the view before the rows are counted, and the
        // notifyDataSetChanged at the end refreshes it.
        this.adapterView.setAdapter(this);
        this.container = container;
        this.positionToViewId = new HashMap();
        this.viewIdToPosition = new HashMap();
        int counter = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            String tag = (String) child.getTag();
            // Untagged children get no row, so positions count only tagged ones; with children A,
            // untagged B and C, C gets position 1.
            if (!TextUtils.isEmpty(tag)) {
                this.tags.add(tag);
                this.positionToViewId.put(counter, child.getId());
                this.viewIdToPosition.put(child.getId(), counter);
                counter++;
            }
            // Every child, tagged or not, starts hidden until select shows one.
            child.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.tags.size();
    }

    @Override
    public Object getItem(int i) {
        return this.tags.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses a recycled row view when given one; the item layout's root must be a TextView.
        TextView itemView = (TextView) (view != null ? view
                : LayoutInflater.from(this.adapterView.getContext()).inflate(this.itemLayoutRes,
                        viewGroup, false));
        itemView.setText((CharSequence) this.tags.get(i));
        return itemView;
    }

    public final void setListener(OnSidebarSelectionListener listener) {
        this.listener = listener;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void select(int viewId) {
        // Does nothing when the ID is already selected or when the container has no child with
        // that ID.
        if (viewId != this.selectedIndex) {
            View view = this.container.findViewById(viewId);
            if (view != null) {
                View selectedView = this.container.findViewById(this.selectedIndex);
                if (selectedView != null) {
                    selectedView.setVisibility(View.GONE);
                    if (this.listener != null) {
                        // The deselect call passes the old view ID and fires only when that child
                        // was found.
                        this.listener.onItemDeselected(this.selectedIndex);
                    }
                }
                this.selectedIndex = viewId;
                view.setVisibility(View.VISIBLE);
                // A shown child without a row, such as an untagged one, clears the list selection
                // instead.
                Integer position = (Integer) this.viewIdToPosition.get(this.selectedIndex);
                if (position != null) {
                    onItemSelected(position.intValue());
                } else {
                    onSelectionCleared();
                }
                if (this.listener != null) {
                    // The listener gets the view ID, not the row position.
                    this.listener.onItemSelected(viewId);
                }
            }
        }
    }

    /**
     * The default row sync only moves the AdapterView's selection; ListSidebarAdapter also sets
     * the checked state.
     */
    protected void onItemSelected(int position) {
        this.adapterView.setSelection(position);
    }

    protected void onSelectionCleared() {
    }
}
