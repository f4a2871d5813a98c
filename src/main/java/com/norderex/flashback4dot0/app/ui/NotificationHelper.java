/*
 * Posts and removes one ongoing, non-clearable status-bar notification for the video playing on
 * the connected screen. It reads the context, resources and connected screen from its
 * NowPlayingNotifier owner. show builds a notification only when the video id differs from the
 * last one shown, so repeated calls for the same video post nothing, and cancel removes it. Both
 * use id 1000, so each new show replaces the previous notification.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.widget.RemoteViews;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.L;

/**
 * Display a notification that shows the video on the TV screen.
 */
final class NotificationHelper {
    private final NotificationManager notificationManager;

    /**
     * Id of the video last posted; it is null before any show and after cancel, which lets the
     * next show for the same id post again.
     */
    private String currentVideoId;

    final NowPlayingNotifier owner;

    public NotificationHelper(NowPlayingNotifier owner) {
        this.owner = owner;
        notificationManager =
                (NotificationManager) owner.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void show(String videoId, String videoTitle, Bitmap thumbnail) {
        // videoId must be non-null, since equals is called on it; a null currentVideoId never
        // matches, so the first call always posts.
        if (!videoId.equals(currentVideoId)) {
            currentVideoId = videoId;
            Notification notification = new Notification(
                    R.drawable.ic_notification_athome, videoTitle,
                    System.currentTimeMillis());

            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;

            RemoteViews contentView =
                    new RemoteViews(owner.context.getPackageName(), R.layout.notification_item);
            contentView.setTextViewText(R.id.title, videoTitle);
            CharSequence nowPlaying;
            if (owner.connectedScreen == null) {
                L.warn("We should be connected to a screen, but the value is null");
                // With no connected screen, the screen line is left empty so the notification is
                // still posted.
                nowPlaying = "";
            } else {
                nowPlaying = Html.fromHtml(
                        owner.resources.getString(R.string.now_playing_on_screen, owner.connectedScreen.getName()));
            }
            contentView.setTextViewText(R.id.screen_info, nowPlaying);
            notification.contentView = contentView;

            Intent intent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="
                            + videoId));
            intent.setPackage(owner.context.getPackageName());
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            notification.contentIntent =
                    PendingIntent.getActivity(owner.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            if (thumbnail != null) {
                // crop a centered square from the thumbnail
                int size = Math.min(3 * thumbnail.getHeight() / 4, thumbnail.getWidth());

                Bitmap cropedThumbnail =
                        Bitmap.createBitmap(thumbnail, (thumbnail.getWidth() - size) / 2, (thumbnail.getHeight() - size) / 2, size, size);

                contentView.setImageViewBitmap(R.id.thumbnail, cropedThumbnail);
            }

            notificationManager.notify(1000, notification);
        }
    }

    public void cancel() {
        currentVideoId = null;
        notificationManager.cancel(1000);
    }

}
