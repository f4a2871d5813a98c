/*
 * Runs a video upload through UploadPresenter once the user is authenticated and the activity is
 * started. onStart prompts for sign-in when no auth is held. onAuthSuccess stores the auth, and
 * startUploadIfReady begins the upload only when the activity is started, authenticated and not
 * already uploading. onStop releases the presenter, so a later onStart with auth already held
 * starts the upload again from the same intent. Auth errors, cancellation and the presenter's
 * dismiss or abort callbacks all finish the activity; dismiss and abort also navigate home.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.AppSettings;
import com.norderex.flashback4dot0.app.SignInPrompter;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.honeycomb.ui.UploadListener;
import com.norderex.flashback4dot0.app.honeycomb.ui.UploadPresenter;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;

public class UploadActivity extends YouTubeActivity
    implements UploadListener, AuthCallback {

    private AppSettings accountManager;
    private UploadPresenter uploadPresenter;
    private SignInPrompter signInPrompter;
    private ErrorHandler errorReporter;

    /**
     * True between onStart and onStop, so an auth result that arrives while stopped is stored but
     * does not start an upload.
     */
    private boolean started;
    private UserAuth userAuth;
    /**
     * Prevents a second startUpload for the same start cycle; onStop clears it after releasing the
     * presenter.
     */
    private boolean uploadStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.upload_activity, null);
        setContentView(root);
        setTitleResource(R.string.upload_form_title);

        YouTubeApplication app = (YouTubeApplication) getApplication();
        GDataApi gDataApi = app.getGDataApi();
        this.errorReporter = app.getErrorHandler();
        this.uploadPresenter = new UploadPresenter(this, root, gDataApi, this,
            errorReporter);
        this.signInPrompter = app.getSignInPrompter();
        this.accountManager = app.getAccountManager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;

        if (userAuth == null) {
            signInPrompter.prompt(this, this, R.string.create_username_to_upload_videos_message,
                accountManager.getAccount());
        } else {
            startUploadIfReady();
        }
    }

    private void startUploadIfReady() {
        // Example: auth succeeds after onStop, so started is false and nothing runs. The next
        // onStart sees userAuth set, calls this method, and the upload starts.
        if (started && userAuth != null && !uploadStarted) {
            uploadPresenter.startUpload(getIntent(), userAuth);
            uploadStarted = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        // Release happens only if an upload actually began during this start cycle.
        if (uploadStarted) {
            uploadPresenter.release();
            uploadStarted = false;
        }
    }

    @Override
    public final void onAuthSuccess(UserAuth userAuth) {
        this.userAuth = userAuth;
        startUploadIfReady();
    }

    @Override
    public final void onAuthError(Exception e) {
        L.error("Error authenticating", e);
        this.errorReporter.handleError(e);
        finish();
    }

    @Override
    public final void onAuthCancel() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handledByActivity = super.onCreateOptionsMenu(menu);
        // The non-short-circuit | makes the presenter add its items even when super already
        // returned true; the result is true if either side returned true.
        return handledByActivity | UploadPresenter.onCreateOptionsMenu(menu);
    }

    @Override
    protected final Dialog createDialog(int id) {
        // All dialog ids are handed to the upload presenter.
        return uploadPresenter.createDialog(id);
    }

    @Override
    public final void onUploadDismissed() {
        finish();
        getNavigationHandler().goToHome();
    }

    @Override
    public final void onUploadAborted() {
        finish();
        getNavigationHandler().goToHome();
    }

    @Override
    protected final String getScreenName() {
        return "yt_upload";
    }
}
