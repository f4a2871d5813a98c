/*
 * Drives a video upload form. The constructor finds the views, wires the privacy, upload and
 * cancel buttons to onClick, and keeps upload disabled. startUpload resolves the intent's stream
 * to a file path, fills the account and title fields, and binds the UploadService with this as its
 * TransferListener; onConnected then enables the upload button. A click on upload adds the file to
 * the service's TransferManager with the form's fields, and release drops the binding and disables
 * the button again.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.transfer.Transfer;
import com.norderex.flashback4dot0.core.transfer.TransferListener;
import com.norderex.flashback4dot0.core.transfer.TransferManager;
import com.norderex.flashback4dot0.core.transfer.UploadService;
import com.norderex.flashback4dot0.core.transfer.UploadTask;
import com.norderex.flashback4dot0.core.utils.ServiceBinding;

import java.io.File;

/**
 * The upload form for the video a SEND intent hands in: title, description, tags and privacy (dialog
 * 1018). Its upload button, enabled once the UploadService is bound, queues the upload as the
 * signed-in user.
 */
public final class UploadPresenter implements TransferListener, View.OnClickListener {
    /**
     * The same id is used by showDialog in onClick and checked in createDialog.
     */
    private static final int DIALOG_PRIVACY = 1018;

    private final Activity activity;
    private final GDataApi gdataApi;
    private final UploadListener listener;
    private final ErrorHandler errorHandler;
    private final TextView accountView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView tagsView;
    private final Button privacyButton;
    private final Button uploadButton;
    /**
     * Starts as PUBLIC. Its ordinal indexes upload_privacy_choices, so that array must list its
     * labels in Video.Privacy order.
     */
    private Video.Privacy privacy = Video.Privacy.PUBLIC;
    /**
     * Null until startUpload binds, and null again after release; an upload click needs it set,
     * and the button's enabled state guards that.
     */
    private ServiceBinding uploadServiceBinding;
    private UserAuth userAuth;
    private String filePath;

    public UploadPresenter(Activity activity, View root, GDataApi gdataApi, UploadListener listener,
            ErrorHandler errorHandler) {
        this.activity = activity;
        this.gdataApi = gdataApi;
        this.listener = listener;
        this.errorHandler = errorHandler;
        accountView = (TextView) root.findViewById(R.id.upload_account);
        titleView = (TextView) root.findViewById(R.id.upload_title);
        descriptionView = (TextView) root.findViewById(R.id.upload_description);
        tagsView = (TextView) root.findViewById(R.id.upload_tags);
        privacyButton = (Button) root.findViewById(R.id.upload_privacy);
        uploadButton = (Button) root.findViewById(R.id.upload_button);
        privacyButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        root.findViewById(R.id.upload_cancel).setOnClickListener(this);
        // Stays disabled until onConnected, so a click cannot reach the service before the binding
        // exists.
        uploadButton.setEnabled(false);
        showPrivacy();
    }

    /**
     * The upload screen offers no upload of its own.
     */
    public static boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu show without the upload item.
        menu.removeItem(R.id.menu_upload);
        return true;
    }

    /**
     * Fills the form for the intent's EXTRA_STREAM video and the user, and binds the UploadService;
     * without a video the form is aborted.
     */
    public void startUpload(Intent intent, UserAuth userAuth) {
        // A missing or unresolvable stream gives a null path. That aborts the form: the error is
        // shown, the listener is told, and nothing is bound.
        filePath = pathOf((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        if (filePath == null) {
            errorHandler.showError(R.string.upload_no_video);
            listener.onUploadAborted();
            return;
        }
        this.userAuth = userAuth;
        accountView.setText(userAuth.username);
        // The title defaults to the file's name; for example, the path /sdcard/clip.mp4 gives
        // "clip.mp4".
        titleView.setText(new File(filePath).getName());
        // The service's task is set before binding, with the same GDataApi the form uses.
        UploadService.setTask(new UploadTask(gdataApi));
        uploadServiceBinding = UploadService.bind(activity, this);
    }

    private String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI carries the path directly; any other URI is looked up in MediaStore's DATA
        // column, and a null cursor gives null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[] {MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and an empty cursor yields null; the finally block
            // closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Unbinds the UploadService; a queued upload goes on. Does nothing when not bound.
     */
    public void release() {
        if (uploadServiceBinding != null) {
            // The listener is removed only when the service is still available; the unbind happens
            // either way.
            TransferManager uploadManager = (TransferManager) uploadServiceBinding.getService();
            if (uploadManager != null) {
                uploadManager.removeListener(this);
            }
            uploadServiceBinding.unbind(activity);
            // Cleared so that a second release only disables the button again.
            uploadServiceBinding = null;
        }
        uploadButton.setEnabled(false);
    }

    public Dialog createDialog(int id) {
        if (id != DIALOG_PRIVACY) {
            return null;
        }
        return new AlertDialog.Builder(activity).setTitle(R.string.upload_privacy)
                .setItems(R.array.upload_privacy_choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, used as an ordinal: row 0 selects the
                        // first Video.Privacy constant, so the array and the enum must keep the
                        // same length and order.
                        privacy = Video.Privacy.values()[which];
                        showPrivacy();
                    }
                }).create();
    }

    private void showPrivacy() {
        privacyButton.setText(activity.getResources().getStringArray(R.array.upload_privacy_choices)[
                privacy.ordinal()]);
    }

    @Override
    public void onClick(View view) {
        if (view == privacyButton) {
            activity.showDialog(DIALOG_PRIVACY);
        } else if (view == uploadButton) {
            // Reached only while the button is enabled, which follows onConnected, so the binding
            // is set.
            TransferManager uploadManager = (TransferManager) uploadServiceBinding.getService();
            // The target is the uploads request URI for the signed-in user; title, description and
            // tags are read from the form at the moment of the click.
            uploadManager.add(filePath, gdataApi.getRequestFactory().getUploadsRequest(userAuth).uri.toString(),
                    UploadTask.newProperties(titleView.getText().toString(),
                            descriptionView.getText().toString(), tagsView.getText().toString(), privacy,
                            userAuth));
            // The listener is told right after the add returns; the queued upload goes on in the
            // service.
            listener.onUploadDismissed();
        } else {
            // The only other view registered here is the cancel button, so this branch aborts the
            // form.
            listener.onUploadAborted();
        }
    }

    @Override
    public void onConnected() {
        uploadButton.setEnabled(true);
    }

    /**
     * Transfer events are not shown on this form; of the TransferListener calls, only onConnected
     * changes anything.
     */
    @Override
    public void onTransferAdded(Transfer transfer) {
    }

    @Override
    public void onTransferUpdated(Transfer transfer) {
    }

    @Override
    public void onTransferProgress(Transfer transfer) {
    }

    @Override
    public void onTransferFinished(Transfer transfer) {
    }

    @Override
    public void onTransferRemoved(Transfer transfer) {
    }
}
