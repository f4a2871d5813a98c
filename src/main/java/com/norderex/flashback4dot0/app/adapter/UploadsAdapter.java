/*
 * Places in-progress upload transfers ahead of the video list held by VideoCardAdapter. A position
 * below the transfer count is a transfer, and later positions are shifted video positions.
 * getTransfer, getVideo, getItem, getItemViewType and getView all use this split. Two view types
 * keep transfer rows and video cards from being recycled into each other. Transfers are matched by
 * file path, so an update for the same file replaces its row in place.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.transfer.Transfer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's uploads: uploads still in transfer come first, one row each with its progress, then
 * the uploaded videos as the usual video cards.
 */
public final class UploadsAdapter extends VideoCardAdapter {

    private final LayoutInflater inflater;
    /**
     * Kept in arrival order, with at most one entry per file path because updateTransfer replaces
     * a match.
     */
    private final List transfers;

    public static UploadsAdapter create(Activity activity) {
        return new UploadsAdapter(activity);
    }

    private UploadsAdapter(Context context) {
        super(context, R.layout.video_grid_item, null, null);
        this.inflater = LayoutInflater.from(context);
        this.transfers = new ArrayList();
    }

    /**
     * Adds the transfer, or replaces the one for the same file, and redraws.
     */
    public final void updateTransfer(Transfer transfer) {
        // A new file is appended after the existing transfer rows, and a known file keeps its
        // position.
        int index = indexOfTransfer(transfer);
        if (index < 0) {
            transfers.add(transfer);
        } else {
            transfers.set(index, transfer);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the transfer for the same file, if shown, and redraws.
     */
    public final void removeTransfer(Transfer transfer) {
        int index = indexOfTransfer(transfer);
        if (index >= 0) {
            transfers.remove(index);
            notifyDataSetChanged();
        }
    }

    private int indexOfTransfer(Transfer transfer) {
        for (int i = 0; i < transfers.size(); i++) {
            // Compared with equals, so a stored transfer's filePath must not be null.
            if (((Transfer) transfers.get(i)).filePath.equals(transfer.filePath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The transfer shown at the position, or null for a video row.
     */
    public final Transfer getTransfer(int position) {
        return position >= 0 && position < transfers.size() ? (Transfer) transfers.get(position)
                : null;
    }

    /**
     * The video shown at the position, or null for a transfer row or a position out of range.
     */
    public final Video getVideo(int position) {
        // For example, with 2 transfers, position 2 is video 0 and position 5 is video 3.
        int videoPosition = position - transfers.size();
        return videoPosition >= 0 && videoPosition < super.getCount()
                ? (Video) super.getItem(videoPosition) : null;
    }

    @Override
    public final int getCount() {
        return transfers.size() + super.getCount();
    }

    /**
     * The transfer or the video shown at the position.
     */
    @Override
    public final Object getItem(int position) {
        Transfer transfer = getTransfer(position);
        // A position out of range gets null from both lookups.
        return transfer != null ? transfer : getVideo(position);
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 1 for transfers and 0 for videos, inside the 0 to 1 range that a view type count of
        // 2 allows.
        return getTransfer(position) != null ? 1 : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Transfer transfer = getTransfer(position);
        if (transfer == null) {
            // bindVideo gets the full list position along with the video already resolved for it.
            return bindVideo(position, getVideo(position), convertView, parent);
        }
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.upload_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.title)).setText(new File(transfer.filePath).getName());
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Progress in thousandths, so large files still move the bar smoothly.
        progressBar.setMax(1000);
        // Multiplying by 1000L does the arithmetic in long, so large byte counts do not overflow
        // int. For example, 250 MB of 1000 MB gives 250. A zero or negative total shows an empty
        // bar instead of dividing by zero.
        progressBar.setProgress(transfer.totalBytes <= 0 ? 0
                : (int) (1000L * transfer.bytesTransferred / transfer.totalBytes));
        return view;
    }
}
