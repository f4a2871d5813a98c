/*
 * Collects action labels and icons and shows them as one activity-managed dialog for whichever
 * item a bound button picked last. bind stores the item and asks the activity to show the dialog;
 * the activity's onCreateDialog must return createDialog for that id. A pick is passed to the
 * listener as the row index, which is the id addItem returned, together with the stored item. The
 * order of the addItem calls fixes each action's id.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of actions for one item of a list, shown as the activity's managed dialog with the given
 * id. bind makes a button open the menu for its item; the picked action goes to the listener with
 * the id addItem returned for it.
 */
public final class ContextualMenu implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final int dialogId;
    /**
     * Labels and icons are parallel lists: index i in both belongs to the action whose id is i.
     */
    private final List<String> labels = new ArrayList<String>();
    private final List<Integer> icons = new ArrayList<Integer>();
    private ItemActionListener listener;
    /**
     * The item of the button clicked last. It stays set after the dialog closes, and the next pick
     * acts on it.
     */
    private Object selectedItem;

    public ContextualMenu(Activity activity, int dialogId) {
        this.activity = Preconditions.checkNotNull(activity, "activity cannot be null");
        this.dialogId = dialogId;
    }

    /**
     * Adds an action with its label and icon; returns the action's id, its index in the menu.
     */
    public int addItem(int labelId, int iconId) {
        labels.add(activity.getString(labelId));
        icons.add(iconId);
        // Ids count up from 0 in call order, so the third addItem returns 2, which matches the row
        // index the dialog reports for that action.
        return labels.size() - 1;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * A click on the button opens the menu for the item.
     */
    public void bind(View button, final Object item) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is stored before showDialog because a managed dialog is built once and
                // reused; only this field tells the dialog which item it is for.
                selectedItem = item;
                activity.showDialog(dialogId);
            }
        });
    }

    /**
     * Builds the dialog for the activity's onCreateDialog. The dialog is built once and acts on
     * whichever item opened it last.
     */
    public Dialog createDialog() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.select_dialog_item, android.R.id.text1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Puts the action's icon to the left of its label; icons.get(position) relies on
                // icons and labels having the same length.
                view.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, 0, 0);
                return view;
            }
        };
        // This object is the dialog's click listener, so a picked row arrives in onClick as its
        // index.
        return new AlertDialog.Builder(activity).setAdapter(adapter, this).create();
    }

    /**
     * Drops the dialog built for the old configuration; the next show builds it anew.
     */
    public void onConfigurationChanged() {
        activity.removeDialog(dialogId);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no listener set, the pick is dropped.
        if (listener != null) {
            listener.onItemAction(which, selectedItem);
        }
    }
}
