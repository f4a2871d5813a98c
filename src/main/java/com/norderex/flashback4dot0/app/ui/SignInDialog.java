/*
 * A dialog that builds itself in its constructor and asks for the first suggestions at once. Each
 * edit to the username field posts a DelayedHintCheck after HINT_DELAY_MS. Replies come back
 * through HintSearchCallback, which uses showSuggestions or handleHintError. The positive button
 * sends the typed username through UsernameCreationCallback with the caller's AuthCallback.
 * Separate cancel, dismiss and key listener objects receive this dialog and reach its
 * package-private fields.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.converter.http.AtomWriter;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;

import java.util.List;

/**
 * Asks a signed-in account that has no channel yet for its username: offers free usernames like
 * the one typed (at first, like the account's name), and creates the channel under the one chosen.
 */
public final class SignInDialog extends AlertDialog {

    /**
     * Hears that the user gave up on picking a username.
     */
    public interface Listener {
        void onCanceled();
    }

    /**
     * Delay between an edit and its suggestion check, in milliseconds.
     */
    private static final long HINT_DELAY_MS = 500;

    final Activity activity;

    final Listener listener;

    final UserAuth pendingAuth;

    final ErrorHandler errorHelper;

    final Analytics analytics;

    final EditText usernameInput;

    final String initialHint;

    private final GDataApi gdataApi;

    private final AuthCallback callback;

    private final LinearLayout suggestions;

    private final TextView errorView;

    /**
     * Created with no arguments, so it posts to the Looper of the thread that builds the dialog.
     */
    private final Handler handler = new Handler();

    public SignInDialog(Activity activity, Listener listener, UserAuth pendingAuth, int messageId, GDataApi gdataApi,
            ErrorHandler errorHelper, Analytics analytics, AuthCallback callback) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.pendingAuth = pendingAuth;
        this.gdataApi = gdataApi;
        this.errorHelper = errorHelper;
        this.analytics = analytics;
        this.callback = callback;
        // Takes the part of the account before the first '@'; with '@' at index 4 this is
        // substring(0, 4). With no '@', indexOf gives -1, which Math.max turns into 0, so the hint
        // is empty.
        this.initialHint = pendingAuth.account.substring(0, Math.max(0, pendingAuth.account.indexOf('@')));
        View view = getLayoutInflater().inflate(R.layout.sign_in_dialog, null);
        ((TextView) view.findViewById(R.id.message)).setText(messageId);
        usernameInput = (EditText) view.findViewById(R.id.username);
        suggestions = (LinearLayout) view.findViewById(R.id.suggestions);
        errorView = (TextView) view.findViewById(R.id.error);
        setView(view);
        setTitle(R.string.choose_username);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.create_username), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createUsername(usernameInput.getText().toString());
            }
        });
        setOnCancelListener(new DialogCancelListener(this));
        setOnDismissListener(new DialogDismissListener(this));
        setOnKeyListener(new DialogKeyListener(this));
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Earlier posted checks are never removed, so five quick keystrokes post five
                // checks, each carrying the text as it was then.
                handler.postDelayed(new DelayedHintCheck(SignInDialog.this, s.toString()), HINT_DELAY_MS);
            }
        });
        // Passes true, so the input stays disabled until the first suggestions arrive.
        requestSuggestions(true);
    }

    /**
     * Asks for usernames like the one typed, or like the account's name while nothing is typed.
     */
    void requestSuggestions(boolean reenableInput) {
        String hint = usernameInput.getText().toString();
        if (reenableInput) {
            // Despite the parameter's name, true disables the input here; the same flag goes to
            // HintSearchCallback, which handles the reply.
            usernameInput.setEnabled(false);
        }
        // An empty field asks with the account-derived hint, so the first request, made before
        // anything is typed, uses initialHint.
        gdataApi.fetchUsernameSuggestions(pendingAuth, hint.length() == 0 ? initialHint : hint,
                MainThreadCallback.create(activity, new HintSearchCallback(this, reenableInput)));
    }

    void showSuggestions(List usernames, boolean fillInput) {
        errorView.setText(null);
        // Old suggestion rows are removed before the new ones are added, so the list never mixes
        // two replies.
        suggestions.removeAllViews();
        for (Object username : usernames) {
            final TextView suggestion = new TextView(activity);
            suggestion.setText((String) username);
            suggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copying a suggestion changes the text, which fires the watcher and posts
                    // another delayed check for that username.
                    usernameInput.setText(suggestion.getText());
                }
            });
            suggestions.addView(suggestion);
        }
        // Fills the field only when asked to, when a suggestion exists, and when the field is
        // still empty, so typed text is never overwritten.
        if (fillInput && !usernames.isEmpty() && usernameInput.getText().length() == 0) {
            usernameInput.setText((String) usernames.get(0));
        }
    }

    void handleHintError(String hint) {
        // The suggestions are cleared too, so none remain under the unavailable message.
        suggestions.removeAllViews();
        showError(activity.getString(R.string.username_not_available, hint));
    }

    void showError(String message) {
        errorView.setText(message);
    }

    private void createUsername(String username) {
        // The username entry is sent to the URI of this account's profile request, and the reply
        // goes to UsernameCreationCallback along with the caller's callback.
        gdataApi.sendEntry(AtomWriter.username(username),
                gdataApi.getRequestFactory().getProfileRequest(pendingAuth).uri, pendingAuth,
                MainThreadCallback.create(activity, new UsernameCreationCallback(this, callback, username)));
    }
}
