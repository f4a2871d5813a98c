/*
 * Presents one position range over three lists: header sources first, then the loaded items kept
 * by the base adapter, then section sources. Every method that takes a position maps it through
 * getSource, which compares it with the header count and with the start of the sections.
 * Loaded-item rows are inflated from layoutId and bound by a renderer kept in the view's tag,
 * while source rows build their own views and are kept out of recycling. Each add or removal of a
 * source calls notifyDataSetChanged, so an attached list redraws.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that inflates one layout per item and binds it through the ItemRenderer its
 * factory made for that view. Besides the loaded items it can hold rows that make their own views
 * (ItemViewSource): those added with addItem come before the loaded items, those added with
 * addSectionItem after them.
 */
public class LayoutItemAdapter extends BaseListAdapter {

    private final LayoutInflater inflater;
    private final int layoutId;
    private final ViewHolderFactory rendererFactory;
    private final List headerItems;
    private final List sectionItems;

    public LayoutItemAdapter(Context context, int layoutId, ViewHolderFactory rendererFactory) {
        // The context is needed only for the inflater, but a null one is rejected here rather than
        // at the first inflate.
        Preconditions.checkNotNull(context, "context cannot be null");
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.rendererFactory = Preconditions.checkNotNull(rendererFactory,
                "rendererFactory cannot be null");
        this.headerItems = new ArrayList();
        this.sectionItems = new ArrayList();
    }

    /**
     * The factory sees every batch before it is shown, so it can fetch what its renderers need
     * for those items in one go.
     */
    @Override
    protected void addAll(Iterable items) {
        // The factory is called before super.addAll, so whatever it starts for the batch begins
        // before the base list holds the items.
        rendererFactory.addAll(items);
        super.addAll(items);
    }

    /**
     * Adds a row after the other rows that come before the loaded items.
     *
     * @return the list position of the new row
     */
    public final int addItem(ItemViewSource source) {
        Preconditions.checkNotNull(source, "source cannot be null");
        headerItems.add(source);
        notifyDataSetChanged();
        // Header rows take positions 0 to headerItems.size() - 1 ahead of everything else, so the
        // new row's index is its list position.
        return headerItems.size() - 1;
    }

    /**
     * Adds a row at the very end, after the loaded items.
     *
     * @return the list position of the new row, as long as no rows are added before it
     */
    public final int addSectionItem(ItemViewSource source) {
        Preconditions.checkNotNull(source, "source cannot be null");
        sectionItems.add(source);
        notifyDataSetChanged();
        // Counted after the add, so this is the last position; it moves if headers or loaded items
        // are added later.
        return getCount() - 1;
    }

    /**
     * Removes the row at the position if it is one added with addItem or addSectionItem. Rows of
     * loaded items and positions out of range are left alone.
     */
    public final void removeItemAt(int position) {
        // Example: with 1 header, 3 loaded items and 2 sections, sectionStart is 4, so positions 4
        // and 5 remove sections 0 and 1, position 0 removes the header, and positions 1 to 3 do
        // nothing.
        int sectionStart = headerItems.size() + getDataCount();
        if (position >= 0 && position < headerItems.size()) {
            headerItems.remove(position);
            notifyDataSetChanged();
        } else if (position >= sectionStart && position < sectionStart + sectionItems.size()) {
            sectionItems.remove(position - sectionStart);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes one loaded item, found by equals.
     */
    public final void removeSubscriptionItem(Object item) {
        // Only the base adapter's loaded items are searched; header and section sources are not in
        // that list.
        remove(item);
    }

    /**
     * Removes every row: the loaded items and those added with addItem and addSectionItem.
     */
    public final void clearItems() {
        headerItems.clear();
        sectionItems.clear();
        // The base adapter's clear drops the loaded items after both source lists are emptied.
        clear();
    }

    private int getDataCount() {
        // Calls super.getCount, because this class's getCount adds the header and section rows.
        return super.getCount();
    }

    /**
     * The row's own source, or null for a row of a loaded item.
     */
    private ItemViewSource getSource(int position) {
        // Example: with 2 headers, 5 loaded items and 1 section, positions 0 and 1 are headers, 2
        // to 6 are loaded items, and 7 is section 0; positions must lie in 0 to getCount() - 1,
        // since others reach List.get and throw.
        int sectionStart = headerItems.size() + getDataCount();
        if (position < headerItems.size()) {
            return (ItemViewSource) headerItems.get(position);
        } else if (position >= sectionStart) {
            return (ItemViewSource) sectionItems.get(position - sectionStart);
        }
        return null;
    }

    @Override
    public int getCount() {
        return headerItems.size() + getDataCount() + sectionItems.size();
    }

    /**
     * The loaded item at the position, or null for a row added with addItem or addSectionItem.
     */
    @Override
    public Object getItem(int position) {
        if (getSource(position) != null) {
            return null;
        }
        // Subtracting the header count turns the list position into the base adapter's index:
        // position 3 after 2 headers is item 1.
        return super.getItem(position - headerItems.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an item's id changes whenever rows are added or removed
        // before it.
        return position;
    }

    /**
     * Rows with their own views are never recycled into rows of loaded items.
     */
    @Override
    public int getItemViewType(int position) {
        return getSource(position) != null ? AdapterView.ITEM_VIEW_TYPE_IGNORE : 0;
    }

    @Override
    public int getViewTypeCount() {
        // One recyclable type is enough because source rows report ITEM_VIEW_TYPE_IGNORE and never
        // enter the recycler.
        return 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Once any source row exists, returning false makes the list ask isEnabled for each
        // position.
        return headerItems.isEmpty() && sectionItems.isEmpty();
    }

    /**
     * A row with its own view can be clicked only while its source is ready.
     */
    @Override
    public boolean isEnabled(int position) {
        ItemViewSource source = getSource(position);
        return source == null || source.isReady();
    }

    /**
     * Item views are inflated once, keep their renderer in the tag, and are bound again when
     * recycled. The renderer gets the list position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewSource source = getSource(position);
        if (source != null) {
            // The source gets the full list position, not an index into its own list.
            return source.getViewAt(position);
        }
        View view = convertView;
        ItemRenderer renderer;
        // A convert view without a renderer tag is inflated anew, so only views this adapter made
        // are rebound.
        if (view == null || !(view.getTag() instanceof ItemRenderer)) {
            view = inflater.inflate(layoutId, parent, false);
            // The factory receives the new view and its parent and returns the renderer that binds
            // this view from now on.
            renderer = rendererFactory.createViewHolder(view, parent);
            view.setTag(renderer);
        } else {
            renderer = (ItemRenderer) view.getTag();
        }
        // The renderer gets the list position, while getItem maps that position to the loaded
        // item.
        renderer.bind(position, getItem(position));
        return view;
    }
}
