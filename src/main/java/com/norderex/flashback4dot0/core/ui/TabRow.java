/*
 * Builds one tab view per child of the workspace and keeps the selection in step with its current
 * screen. setWorkspace must come first, because updateTabs and tap handling both read the
 * workspace. Each tab's position in the row equals its screen's index, so a tap at position i
 * snaps to screen i.
 */
package com.norderex.flashback4dot0.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;

/**
 * A row of tabs for the screens of a {@link Workspace}: each tab is labelled with its screen's
 * tag, the current one is marked, and tapping a tab scrolls to its screen.
 */
public class TabRow extends LinearLayout implements View.OnClickListener {

    private AbstractWorkspace workspace;

    public TabRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    final void setWorkspace(AbstractWorkspace workspace) {
        this.workspace = workspace;
        updateTabs();
    }

    /**
     * Makes the tabs anew from the workspace's screens.
     */
    final void updateTabs() {
        removeAllViews();
        // Converts 8 dp to pixels: at density 2.0 this is 16 pixels.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < workspace.getChildCount(); i++) {
            Object tag = workspace.getChildAt(i).getTag();
            TextView tab = new TextView(getContext());
            // A screen without a tag gets an empty label.
            tab.setText(tag == null ? "" : tag.toString());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, padding, padding, padding);
            tab.setBackgroundResource(R.drawable.tab_row_tab);
            tab.setOnClickListener(this);
            // Width 0 and weight 1 give every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setSelectedTab(workspace.getCurrentScreen());
    }

    final void setSelectedTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside the range of tabs leaves no tab selected.
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View tab) {
        workspace.snapToScreen(indexOfChild(tab), AbstractWorkspace.SelectionMethod.TAP);
    }
}
