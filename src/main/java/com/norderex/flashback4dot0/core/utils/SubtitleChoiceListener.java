/*
 * Click handler for a list dialog backed by an adapter of subtitle tracks. The clicked position
 * indexes straight into the adapter, so the dialog's items and the adapter must hold the same list
 * in the same order.
 */
package com.norderex.flashback4dot0.core.utils;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.norderex.flashback4dot0.core.model.SubtitleTrack;
import com.norderex.flashback4dot0.core.player.SubtitleSelectionCallback;

/**
 * Hands the subtitle track picked in the choice dialog to the callback and closes the dialog.
 */
final class SubtitleChoiceListener implements DialogInterface.OnClickListener {
    private final ArrayAdapter adapter;
    private final SubtitleSelectionCallback selectionCallback;

    SubtitleChoiceListener(ArrayAdapter adapter, SubtitleSelectionCallback selectionCallback) {
        this.adapter = adapter;
        this.selectionCallback = selectionCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        selectionCallback.onSubtitleTrackSelected((SubtitleTrack) adapter.getItem(which));
    }
}
