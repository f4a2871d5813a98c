/*
 * Builds and fires intents for help pages, uploads and sharing. Page addresses come from string
 * resources, and some take one format argument that is URI-encoded before it is put in. Upload
 * takes two steps: startUpload asks the system for a video under UPLOAD_REQUEST. The activity must
 * then pass its onActivityResult arguments to handleActivityResult, which sends the chosen content
 * to this app's own send handler.
 */
package com.norderex.flashback4dot0.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norderex.flashback4dot0.core.model.Video;

import java.text.ParseException;
import java.util.List;

/**
 * Opens the help and feedback pages, whose addresses are string resources, and starts an upload
 * from a video the user picks.
 */
public final class HelpUtils {

    /**
     * Request code that ties the pick result back to handleActivityResult; results under any other
     * code are ignored there.
     */
    static final int UPLOAD_REQUEST = 0x5150;

    private HelpUtils() {
    }

    public static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A context that is not an activity has no task to start into, so the view must open in a
        // new task or startActivity fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getUri(Context context, int uriId) {
        return context.getString(uriId);
    }

    /**
     * The page for a topic: the resource has a %s for it.
     */
    public static String formatUri(Context context, int uriId, String topic) {
        // Encoding keeps spaces and reserved characters in the topic from breaking the address; "a
        // b" goes in as "a%20b".
        return context.getString(uriId, Uri.encode(topic));
    }

    /**
     * The page for this version of the app: the resource has a %s for it.
     */
    public static String getUriWithVersion(Context context, String versionName, int uriId) {
        return context.getString(uriId, Uri.encode(versionName));
    }

    /**
     * The username of a channel link such as http://host/user/NAME or .../users/NAME, or null.
     */
    public static String usernameFromUri(Uri uri) {
        List<String> segments = uri == null ? null : uri.getPathSegments();
        // When both markers appear, the later index wins; -1 from both means there is no marker.
        // For /user/bob the segments are [user, bob], i is 0 and bob is returned. For /user alone,
        // i+1 equals the size and the result is null.
        int i = segments == null ? -1 : Math.max(segments.indexOf("user"), segments.indexOf("users"));
        return i >= 0 && i + 1 < segments.size() ? segments.get(i + 1) : null;
    }

    /**
     * Lets the user pick a video; handleActivityResult hands it on to the upload screen.
     */
    public static void startUpload(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), UPLOAD_REQUEST);
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == UPLOAD_REQUEST && resultCode == Activity.RESULT_OK) {
            activity.startActivity(new Intent(Intent.ACTION_SEND).setType("video/*")
                    .putExtra(Intent.EXTRA_STREAM, data.getData()).setPackage(activity.getPackageName()));
        }
    }

    /**
     * The watch link taken apart, or null when it is not a watch link.
     */
    public static IntentUri parseWatchUri(Uri uri) {
        try {
            return IntentUri.parse(uri);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Shares a video as text: its title as the subject and its watch link as the text.
     */
    public static Intent createShareIntent(Context context, Video video) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, video.title)
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(video.watchUri));
    }
}
