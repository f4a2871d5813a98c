/*
 * Ties SidebarAdapter to a ListView. A tap on a row selects the matching container child, and each
 * change made through select is mirrored as the list's single checked row.
 */
package com.norderex.flashback4dot0.app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

final class ListSidebarAdapter extends SidebarAdapter implements AdapterView.OnItemClickListener {
    private final ListView listView;

    public ListSidebarAdapter(ListView listView, int itemLayoutRes, FrameLayout container) {
        super(listView, itemLayoutRes, container);
        this.listView = listView;
        listView.setOnItemClickListener(this);
        // Checking one row unchecks the previous one.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The tapped position is turned into its child's view ID, since select takes view IDs; for
        // example, the second tagged child's row is position 1.
        select(((Integer) this.positionToViewId.get(i)).intValue());
    }

    @Override
    protected final void onItemSelected(int position) {
        super.onItemSelected(position);
        this.listView.setItemChecked(position, true);
    }

    @Override
    protected final void onSelectionCleared() {
        super.onSelectionCleared();
        // Unchecks whichever row is checked; this runs when the shown child has no row.
        this.listView.setItemChecked(this.listView.getCheckedItemPosition(), false);
    }
}
