/*
 * Uses a list of video ids as the row order, plus three side tables: loaded videos by id,
 * thumbnails by Uri, and thumbnail Uris still being fetched. The caller first sets the ids and
 * then supplies each video with setVideo. It also reports thumbnail requests and delivers bitmaps
 * or failures. getView reads all of these to decide what a row shows, and a row without details
 * shows empty text and a progress bar.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The queue of a remote screen: one row per video id, filled in as each video's details and
 * thumbnail arrive. The row of the playing video is marked. Apart from setThumbnail, the setters
 * do not redraw; their callers call notifyDataSetChanged.
 */
public final class RemoteQueueAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Defines the row count and order. The detail tables are not pruned when it changes.
     */
    private List videoIds;
    /**
     * Keyed by video id, so duplicate ids in the queue share one loaded video.
     */
    private final Map videos;
    /**
     * Keyed by thumbnail Uri. Bitmaps are never removed, so they stay after their row leaves the
     * queue.
     */
    private final Map thumbnails;
    /**
     * Thumbnails requested and not yet delivered; their rows show the progress bar.
     */
    private final Set pendingThumbnails;
    /**
     * Compared with row positions, not ids, so it must be reset when the id list is replaced or
     * reordered.
     */
    private int playingPosition;

    public RemoteQueueAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // Starts empty, so getCount is 0 and getVideoId returns null until setVideoIds is called.
        this.videoIds = Collections.emptyList();
        this.videos = new HashMap();
        this.thumbnails = new HashMap();
        this.pendingThumbnails = new HashSet();
        this.playingPosition = -1;
    }

    /**
     * Keeps the caller's list by reference. Details already loaded for an id are kept.
     */
    public final void setVideoIds(List videoIds) {
        this.videoIds = videoIds;
    }

    /**
     * -1 marks no row.
     */
    public final void setPlayingPosition(int position) {
        this.playingPosition = position;
    }

    public final void setVideo(String videoId, Video video) {
        videos.put(videoId, video);
    }

    public final void onThumbnailRequested(Uri thumbnailUri) {
        pendingThumbnails.add(thumbnailUri);
    }

    public final void onThumbnailFailed(Uri thumbnailUri) {
        // Only the pending mark is cleared and no bitmap is stored. On the next redraw the row
        // leaves the loading state with an empty image.
        pendingThumbnails.remove(thumbnailUri);
    }

    /**
     * Unlike the other setters, this redraws at once.
     */
    public final void setThumbnail(Uri thumbnailUri, Bitmap thumbnail) {
        pendingThumbnails.remove(thumbnailUri);
        // A null bitmap is stored too and shows as an empty image.
        thumbnails.put(thumbnailUri, thumbnail);
        notifyDataSetChanged();
    }

    /**
     * The id at the position, or null for a position out of range.
     */
    public final String getVideoId(int position) {
        return position >= 0 && position < videoIds.size() ? (String) videoIds.get(position) : null;
    }

    @Override
    public final int getCount() {
        return videoIds.size();
    }

    /**
     * The loaded video of the row, or null while its details have not arrived.
     */
    @Override
    public final Object getItem(int position) {
        // An out-of-range position gives a null id, and the lookup then returns null, just as for
        // a row whose details are missing.
        return videos.get(getVideoId(position));
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across queue changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.remote_queue_item, parent, false);
        }
        ImageView thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail);
        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        TextView durationView = (TextView) convertView.findViewById(R.id.duration);
        View playingView = convertView.findViewById(R.id.playing);
        View progressView = convertView.findViewById(R.id.progress_bar);

        Video video = (Video) getItem(position);
        // A row without details gets a null Uri and null texts, so nothing carries over from a
        // recycled row.
        Uri thumbnailUri = video == null ? null : video.thumbnailUri;
        titleView.setText(video == null ? null : video.title);
        durationView.setText(video == null ? null : Util.formatDuration(video.duration));
        thumbnailView.setImageBitmap(thumbnailUri == null ? null : (Bitmap) thumbnails.get(thumbnailUri));
        // Loading until the details have arrived and any requested thumbnail has been delivered.
        boolean loading = video == null || pendingThumbnails.contains(thumbnailUri);
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the marker's space, so titles line up whether or not
        // the row is playing.
        playingView.setVisibility(position == playingPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
