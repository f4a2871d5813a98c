/*
 * Each action checks that a video is set and records an analytics event. Actions that touch the
 * account then go through signIn, which stores userAuth before calling the action's own callback.
 * Requests go to GDataApi with callbacks wrapped for the activity's main thread; ActionCallback
 * sends every failure to the error handler, and toastCallback shows a short message on success.
 * The activity makes the dialogs through createDialog, and they read video, userAuth and
 * unfavoriteUri when clicked, so an action must have signed in before it shows one.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.AppSettings;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.SignInPrompter;
import com.norderex.flashback4dot0.app.YouTubePlatformUtil;
import com.norderex.flashback4dot0.app.adapter.PlaylistChooserAdapter;
import com.norderex.flashback4dot0.app.remote.CastSessionHelper;
import com.norderex.flashback4dot0.app.remote.ScreenManager;
import com.norderex.flashback4dot0.app.remote.SsdpRouter;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.ComplaintReason;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.converter.http.AtomWriter;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Playlist;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.player.PlayerController;
import com.norderex.flashback4dot0.core.ui.ErrorReportingAuthCallback;
import com.norderex.flashback4dot0.core.utils.HelpUtils;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * The actions of the watch screen on the video it shows: like, dislike, add to (watch later,
 * favorites, a new or an existing playlist), flag, share, copy its link and add a TV. The actions
 * that change the user's data first make sure a user with a channel is signed in.
 *
 * <p>Its dialogs: 1012 picks where to add the video, 1005 creates a playlist for it, 1015 picks why
 * the video is flagged and 1023 asks whether to remove from the favorites a video opened from them
 * (setVideo's unfavorite URI), when favorites is picked in 1012.
 */
public final class VideoActionsController {

    /**
     * The number of playlists asked for when filling the chooser; the same request, without its
     * query, gives the URI that new playlists are posted to.
     */
    private static final int MAX_PLAYLISTS = 50;

    private final Activity activity;
    private final GDataApi gdataApi;
    private final UserAuthorizer authorizer;
    private final SignInPrompter signInPrompter;
    private final AppSettings accountManager;
    private final CastSessionHelper castSessionHelper;
    private final SsdpRouter ssdpRouter;
    private final ScreenManager pairingService;
    private final WatchOverlayController overlayController;
    private final RemoteKeyHandler remoteKeys;
    private final Analytics analytics;
    private final VideoInfoView videoInfo;
    private final YouTubePlatformUtil platformUtil;
    private final Navigator navigator;
    private final ErrorHandler errorHandler;
    private final PlayerController playerController;
    private final PlaylistChooserAdapter playlistAdapter;

    /**
     * Null until setLikeButtons; showRating does nothing while either one is missing.
     */
    private ImageButton likeButton;
    private ImageButton dislikeButton;
    /**
     * Null when no video is set; the actions that need a video return at once.
     */
    private Video video;
    private Uri unfavoriteUri;
    /**
     * The user the last sign-in gave; the dialogs act for this user.
     */
    private UserAuth userAuth;

    public VideoActionsController(Activity activity, GDataApi gdataApi, UserAuthorizer authorizer,
            SignInPrompter signInPrompter, AppSettings accountManager, CastSessionHelper castSessionHelper,
            SsdpRouter ssdpRouter, ScreenManager pairingService, WatchOverlayController overlayController,
            RemoteKeyHandler remoteKeys, Analytics analytics, VideoInfoView videoInfo,
            YouTubePlatformUtil platformUtil, Navigator navigator, ErrorHandler errorHandler,
            PlayerController playerController) {
        this.activity = activity;
        this.gdataApi = gdataApi;
        this.authorizer = authorizer;
        this.signInPrompter = signInPrompter;
        this.accountManager = accountManager;
        this.castSessionHelper = castSessionHelper;
        this.ssdpRouter = ssdpRouter;
        this.pairingService = pairingService;
        this.overlayController = overlayController;
        this.remoteKeys = remoteKeys;
        this.analytics = analytics;
        this.videoInfo = videoInfo;
        this.platformUtil = platformUtil;
        this.navigator = navigator;
        this.errorHandler = errorHandler;
        this.playerController = playerController;
        // Starts empty; addToPlaylist fills it each time before showing dialog 1012.
        playlistAdapter = new PlaylistChooserAdapter(activity, null, 0, false);
    }

    /**
     * A rating marks its button as selected until the next video is set.
     */
    public void setLikeButtons(ImageButton likeButton, ImageButton dislikeButton) {
        this.likeButton = likeButton;
        this.dislikeButton = dislikeButton;
    }

    /**
     * A null video clears it. The unfavorite URI is the favorites entry of a video opened from the
     * favorites, or null.
     */
    public void setVideo(Video video, Uri unfavoriteUri) {
        this.video = video;
        this.unfavoriteUri = unfavoriteUri;
        // Both buttons go back to unselected for every new video, null included.
        showRating(false, false);
    }

    public void like() {
        rate(true);
    }

    public void dislike() {
        rate(false);
    }

    private void rate(final boolean like) {
        // Without a video, no event is recorded and no sign-in is asked for.
        if (video == null) {
            return;
        }
        // Recorded before sign-in, so a click counts even when sign-in is cancelled.
        analytics.trackEvent(like ? "Like" : "Dislike");
        // The video at the time of the click; the answer may come after setVideo has moved on.
        final Video rated = video;
        signIn(new ErrorReportingAuthCallback(errorHandler) {
            @Override
            public void onAuthSuccess(UserAuth auth) {
                Callback callback = MainThreadCallback.create(activity, new ActionCallback() {
                    @Override
                    public void onResult(Object request, Object result) {
                        // An identity check: if the user opened another video before the rating
                        // answer came, the new video's buttons and info are left alone.
                        if (video == rated) {
                            videoInfo.updateRating(like);
                            // Example: like true gives liked true and disliked false, so a rating
                            // only ever selects one button.
                            showRating(like, !like);
                        }
                    }
                });
                if (like) {
                    // The rating is sent for the captured video's id, not for whatever video is
                    // set when sign-in ends.
                    gdataApi.likeVideo(rated.id, auth, callback);
                } else {
                    gdataApi.dislikeVideo(rated.id, auth, callback);
                }
            }
        });
    }

    private void showRating(boolean liked, boolean disliked) {
        if (likeButton != null && dislikeButton != null) {
            likeButton.setSelected(liked);
            dislikeButton.setSelected(disliked);
        }
    }

    /**
     * Loads the user's playlists into the chooser, then shows it (dialog 1012).
     */
    public void addToPlaylist() {
        if (video == null) {
            return;
        }
        analytics.trackEvent("AddTo");
        signIn(new ErrorReportingAuthCallback(errorHandler) {
            @Override
            public void onAuthSuccess(UserAuth auth) {
                // Up to MAX_PLAYLISTS of the user's playlists, through the playlist queue.
                gdataApi.getPlaylistQueue().request(
                        gdataApi.getRequestFactory().getPlaylistsRequest(auth, MAX_PLAYLISTS),
                        MainThreadCallback.create(activity, new ActionCallback() {
                            @Override
                            public void onResult(Object request, Object result) {
                                // Cleared first, so reopening the chooser does not list the
                                // playlists twice.
                                playlistAdapter.clear();
                                // The result is a Page whose entries are the playlists.
                                playlistAdapter.addItems(((Page) result).entries);
                                // Shown only after the list arrives; a failed load shows an error
                                // and no chooser.
                                activity.showDialog(1012);
                            }
                        }));
            }
        });
    }

    public void flag() {
        if (video == null) {
            return;
        }
        analytics.trackEvent("Flag");
        signIn(new ErrorReportingAuthCallback(errorHandler) {
            @Override
            public void onAuthSuccess(UserAuth auth) {
                // The dialog is shown only after sign-in, so its click can use userAuth.
                activity.showDialog(1015);
            }
        });
    }

    /**
     * Offers the apps that send text; the shared text is the video's watch link.
     */
    public void share() {
        if (video == null) {
            return;
        }
        analytics.trackEvent("Share");
        activity.startActivity(Intent.createChooser(HelpUtils.createShareIntent(activity, video),
                activity.getString(R.string.share_video)));
    }

    public void copyUrl() {
        if (video == null) {
            return;
        }
        analytics.trackEvent("CopyUrl");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the title and its text is the watch URI as a string.
        clipboard.setPrimaryClip(ClipData.newPlainText(video.title, String.valueOf(video.watchUri)));
        Util.showToast(activity, R.string.url_copied, Toast.LENGTH_SHORT);
    }

    /**
     * Opens where a TV screen is paired: the phone's pairing screen, the tablet's dialog (1011).
     */
    public void addYouTubeTv() {
        analytics.trackEvent("AddYouTubeTv");
        // Unlike the other actions it runs without a video; a null id is then passed along with
        // the player's current position.
        navigator.goToScreenPairing(video != null ? video.id : null, playerController.getCurrentPosition());
    }

    /**
     * Dialogs 1005, 1012, 1015 and 1023; null for any other id.
     */
    public Dialog createDialog(int id) {
        switch (id) {
            case 1005:
                // Built by createPlaylistDialog; its fields are cleared after each create.
                return createPlaylistDialog();
            case 1012:
                // The chooser shows whatever playlistAdapter holds when it is opened.
                return new AlertDialog.Builder(activity)
                        .setTitle(R.string.add_to)
                        .setAdapter(playlistAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The clicked row's position goes to onAddToChosen, which picks
                                // the target.
                                onAddToChosen(which);
                            }
                        })
                        .create();
            case 1015: {
                // Labels follow enum order, so the clicked position is also the reason's index in
                // values().
                ComplaintReason[] reasons = ComplaintReason.values();
                CharSequence[] labels = new CharSequence[reasons.length];
                for (int i = 0; i < reasons.length; i++) {
                    labels[i] = activity.getString(reasons[i].stringId);
                }
                return new AlertDialog.Builder(activity)
                        .setTitle(R.string.flag_video)
                        .setItems(labels, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // video and userAuth are read when the reason is clicked, not when
                                // the dialog was built.
                                gdataApi.requestComplaint(video.id, userAuth, ComplaintReason.values()[which],
                                        null, toastCallback(activity.getString(R.string.flag_done)));
                            }
                        })
                        .create();
            }
            case 1023:
                return new AlertDialog.Builder(activity)
                        .setMessage(R.string.remove_favorite_confirmation)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The URI being removed is captured so the answer can tell whether
                                // setVideo replaced it in the meantime.
                                final Uri removed = unfavoriteUri;
                                gdataApi.removeEntry(removed, userAuth,
                                        MainThreadCallback.create(activity, new ActionCallback() {
                                            @Override
                                            public void onResult(Object request, Object result) {
                                                // Cleared only if unchanged; after that, picking
                                                // favorites adds the video again instead of asking
                                                // to remove it.
                                                if (unfavoriteUri == removed) {
                                                    unfavoriteUri = null;
                                                }
                                                Util.showToast(activity, R.string.remove_favorite_done,
                                                        Toast.LENGTH_SHORT);
                                            }
                                        }));
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .create();
            default:
                // Other ids are not this controller's dialogs.
                return null;
        }
    }

    /**
     * Rows of the chooser: 0 watch later, 1 favorites, 2 new playlist, then the user's playlists.
     */
    void onAddToChosen(int position) {
        switch (position) {
            case 0:
                // Watch later is addressed through the URI of its list request.
                gdataApi.sendEntry(AtomWriter.videoRef(video.id),
                        gdataApi.getRequestFactory().getWatchLaterRequest(userAuth).uri, userAuth,
                        toastCallback(activity.getString(R.string.added_to_watch_later)));
                break;
            case 1:
                // A video opened from favorites is already a favorite, so picking favorites asks
                // to remove it instead.
                if (unfavoriteUri != null) {
                    activity.showDialog(1023);
                } else {
                    gdataApi.favoriteVideo(video.id, userAuth,
                            toastCallback(activity.getString(R.string.added_to_favorites)));
                }
                break;
            case 2:
                // Dialog 1005 then creates the playlist and adds the video to it.
                activity.showDialog(1005);
                break;
            default:
                // The adapter is read at the same position that was clicked, so it must list the
                // three fixed rows before the playlists.
                addToPlaylist((Playlist) playlistAdapter.getItem(position));
                break;
        }
    }

    private void addToPlaylist(Playlist playlist) {
        // Sends a reference to the current video to the playlist's content URI; the toast names
        // the playlist.
        gdataApi.sendEntry(AtomWriter.videoRef(video.id), playlist.contentUri, userAuth,
                toastCallback(activity.getString(R.string.added_to_playlist, playlist.title)));
    }

    private Dialog createPlaylistDialog() {
        // Inflated without a parent; the dialog's setView gives it one.
        final View view = activity.getLayoutInflater().inflate(R.layout.create_playlist_dialog, null);
        final EditText title = (EditText) view.findViewById(R.id.playlist_title);
        final EditText description = (EditText) view.findViewById(R.id.playlist_description);
        final CheckBox isPrivate = (CheckBox) view.findViewById(R.id.playlist_private);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.create_playlist_entry)
                .setView(view)
                .setPositiveButton(R.string.create_playlist, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The playlists collection URI: the list request's URI with its query
                        // string removed.
                        Uri playlists = gdataApi.getRequestFactory().getPlaylistsRequest(userAuth, MAX_PLAYLISTS)
                                .uri.buildUpon().clearQuery().build();
                        gdataApi.sendEntry(
                                AtomWriter.playlist(title.getText().toString(), description.getText().toString(),
                                        isPrivate.isChecked()),
                                playlists, userAuth, MainThreadCallback.create(activity, new ActionCallback() {
                                    @Override
                                    public void onResult(Object request, Object result) {
                                        // The created playlist comes back as the result, and the
                                        // video is then added to it with the usual toast.
                                        addToPlaylist((Playlist) result);
                                    }
                                }));
                        // The dialog is kept for the next time, empty.
                        title.setText("");
                        description.setText("");
                        isPrivate.setChecked(false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Signs in, with a username, for an action; the user is kept for the action's dialogs.
     */
    private void signIn(final ErrorReportingAuthCallback action) {
        // The prompter gets a wrapper around the action, so every successful sign-in updates
        // userAuth before the action's code runs.
        signInPrompter.prompt(activity, new ErrorReportingAuthCallback(errorHandler) {
            @Override
            public void onAuthSuccess(UserAuth auth) {
                // Stored before the action runs, because the action may show a dialog that reads
                // it.
                userAuth = auth;
                action.onAuthSuccess(auth);
            }
        }, R.string.create_username_for_video_actions_message, authorizer);
    }

    private Callback toastCallback(final String done) {
        return MainThreadCallback.create(activity, new ActionCallback() {
            @Override
            public void onResult(Object request, Object result) {
                // The caller builds the message, so it can carry formatted values such as a
                // playlist title.
                Util.showToast(activity, done, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * A request of an action: a failure is shown to the user.
     */
    private abstract class ActionCallback implements Callback {
        @Override
        public void onError(Object request, Exception e) {
            // Only onError is shared; each subclass supplies its own onResult.
            errorHandler.handleError(e);
        }
    }
}
