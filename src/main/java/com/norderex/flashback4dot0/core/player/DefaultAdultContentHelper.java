/*
 * Runs the check as a chain of asynchronous steps: confirm starts sign-in, success leads to
 * loadProfile, a loaded profile leads to ask, and ask answers from the stored flag or shows a
 * dialog. Each step checks that listener is still set, and every outcome clears it before calling
 * it. After cancel or an answer, any late callback therefore does nothing. Only whether the
 * profile loads matters.
 */
package com.norderex.flashback4dot0.core.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.CancellableCallback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * Videos for adults need a signed-in user whose profile loads, and that user's word that they are
 * of age. The word is asked once and remembered in the preferences.
 */
public final class DefaultAdultContentHelper implements AdultContentHelper {

    /**
     * Preference key of the stored confirmation; once it is true, ask accepts without showing the
     * dialog.
     */
    static final String CONFIRMED_KEY = "adult_content_confirmed";

    private final Activity activity;
    private final SharedPreferences preferences;
    private final UserAuthorizer authorizer;
    private final GDataApi gdataApi;
    private AlertDialog dialog;
    private AdultContentListener listener;
    private CancellableCallback profileRequest;

    public DefaultAdultContentHelper(Activity activity, SharedPreferences preferences, UserAuthorizer authorizer,
                                     GDataApi gdataApi) {
        this.activity = Preconditions.checkNotNull(activity, "activity cannot be null");
        this.preferences = Preconditions.checkNotNull(preferences, "preferences cannot be null");
        this.authorizer = Preconditions.checkNotNull(authorizer, "authorizer cannot be null");
        this.gdataApi = Preconditions.checkNotNull(gdataApi, "gdataApi cannot be null");
    }

    /**
     * Signs the user in if needed, loads their profile, then asks (once) for their word. Declining
     * the sign-in or the question declines; a failed sign-in or profile load is an error.
     */
    @Override
    public void confirm(AdultContentListener listener) {
        // Drops any earlier confirm first, so only the newest listener can be answered.
        cancel();
        this.listener = Preconditions.checkNotNull(listener, "listener cannot be null");
        authorizer.authorize(activity, new AuthCallback() {
            @Override
            public void onAuthSuccess(UserAuth auth) {
                loadProfile(auth);
            }

            @Override
            public void onAuthError(Exception e) {
                error(e);
            }

            @Override
            public void onAuthCancel() {
                declined();
            }
        });
    }

    @Override
    public void cancel() {
        listener = null;
        if (profileRequest != null) {
            profileRequest.cancel();
            profileRequest = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    void loadProfile(UserAuth auth) {
        if (listener == null) {
            return;
        }
        // Wrapped so that cancel can stop the request. The callback clears profileRequest before
        // moving on and ignores the result object itself.
        profileRequest = CancellableCallback.wrap(new Callback() {
            @Override
            public void onResult(Object request, Object result) {
                profileRequest = null;
                ask();
            }

            @Override
            public void onError(Object request, Exception exception) {
                profileRequest = null;
                error(exception);
            }
        });
        // Delivered through MainThreadCallback so ask can build and show the dialog from the
        // callback.
        gdataApi.fetchUserProfile(auth, MainThreadCallback.create(activity, profileRequest));
    }

    void ask() {
        if (listener == null) {
            return;
        }
        // A stored true skips the dialog, but the profile was still loaded first, so a failed load
        // is an error even for a user who confirmed before.
        if (preferences.getBoolean(CONFIRMED_KEY, false)) {
            accepted();
            return;
        }
        // Both the cancel button and cancelling the dialog, for example with the back key,
        // decline.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.player_adult_content_title)
                .setMessage(R.string.player_adult_content_message)
                .setPositiveButton(R.string.player_adult_content_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Stores the flag before answering, so the next confirm accepts as soon as
                        // the profile loads.
                        Util.apply(preferences.edit().putBoolean(CONFIRMED_KEY, true));
                        accepted();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        declined();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        declined();
                    }
                })
                .create();
        dialog.show();
    }

    private void accepted() {
        // Takes the listener and clears it before calling, so a second outcome, such as a late
        // dialog click, finds null and calls nothing.
        AdultContentListener l = listener;
        listener = null;
        // Drops the reference only: after a button press the dialog closes on its own, so cancel
        // must not dismiss it again.
        dialog = null;
        if (l != null) {
            l.onAdultContentAccepted();
        }
    }

    private void declined() {
        AdultContentListener l = listener;
        listener = null;
        dialog = null;
        if (l != null) {
            l.onAdultContentDeclined();
        }
    }

    /**
     * Leaves the dialog alone, since errors come only from sign-in or the profile load, before any
     * dialog exists.
     */
    void error(Exception e) {
        AdultContentListener l = listener;
        listener = null;
        if (l != null) {
            l.onAdultContentError(e);
        }
    }
}
