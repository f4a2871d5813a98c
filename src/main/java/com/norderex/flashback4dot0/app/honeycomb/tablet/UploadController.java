/*
 * Runs the tablet upload flow inside a Dialog instead of the controller's own layout. The
 * constructor inflates the upload view into that dialog, and onViewCreated builds the
 * UploadPresenter on the view and shows the dialog. trackView asks for sign-in with this
 * controller as the AuthCallback: success starts the upload with the activity's intent, while an
 * error or a cancel closes the dialog and finishes the activity. Closing the dialog also finishes
 * the activity through UploadDismissListener, except during onStop, which detaches that listener
 * first.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.AppSettings;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.honeycomb.ui.UploadListener;
import com.norderex.flashback4dot0.app.honeycomb.ui.UploadPresenter;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.gdata.GDataClient;
import com.norderex.flashback4dot0.core.model.UserAuth;

/**
 * Tablet UI for handling the Upload form, presented in a dialog.
 */
public final class UploadController extends AbstractTabletController implements
    UploadListener, AuthCallback {
  /**
   * The form lives in its own Dialog rather than the controller's content view.
   * Closing that dialog ends the activity.
   */
  private final ErrorHandler errorHandler;
  private final Dialog dialog;
  private final DialogInterface.OnDismissListener dismissListener;
  private View uploadView;
  /**
   * Package-private because UploadDismissListener releases it; it stays null until onViewCreated.
   */
  UploadPresenter uploadForm;
  private AppSettings settings;

  protected UploadController(YouTubeApplication app, Activity activity,
      Navigator navigator, Bundle state) {
    super(app, activity, navigator, state, "yt_upload");
    errorHandler = app.getErrorHandler();
    uploadView = activity.getLayoutInflater().inflate(
        R.layout.upload_activity, null);
    dialog = new Dialog(activity);
    dialog.setContentView(uploadView);
    dialog.setTitle(R.string.upload_form_title);
    // Created here but attached only in onViewCreated, just before the dialog is shown.
    dismissListener = new UploadDismissListener(this);
  }

  @Override
  protected int getLayoutId() {
    return 0;
  }

  @Override
  protected void onViewCreated(View contentView, Bundle state) {
    super.onViewCreated(contentView, state);
    // The GData API object is cast to GDataClient for the presenter.
    GDataClient gdataClient = (GDataClient) app.getGDataApi();
    uploadForm = new UploadPresenter(activity,
        uploadView, gdataClient, this,
        errorHandler);
    settings = app.getAccountManager();
    dialog.setOnDismissListener(dismissListener);
    dialog.show();
  }

  @Override
  protected Dialog createDialog(int id) {
    // Every dialog id goes to the presenter, which exists only after onViewCreated.
    return uploadForm.createDialog(id);
  }

  @Override
  public void onUploadAborted() {
    // Both upload callbacks finish this activity and then open the uploads card through the
    // navigator.
    activity.finish();
    navigator.goToMyUploads();
  }

  @Override
  public void onUploadDismissed() {
    dialog.dismiss();
    activity.finish();
    navigator.goToMyUploads();
  }

  @Override
  protected void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    UploadPresenter.onCreateOptionsMenu(menu);
  }

  @Override
  public void onAuthSuccess(UserAuth auth) {
    // The upload reads its input from the intent that started the activity.
    uploadForm.startUpload(activity.getIntent(), auth);
  }

  @Override
  public void onAuthError(Exception e) {
    L.error("Error authenticating", e);
    // The error is logged and reported first; dismissing the dialog then also runs
    // UploadDismissListener while it is attached.
    errorHandler.handleError(e);
    dialog.dismiss();
    activity.finish();
  }

  @Override
  public void onAuthCancel() {
    dialog.dismiss();
    activity.finish();
  }

  @Override
  protected void trackView() {
    super.trackView();

    // This controller is the callback, so the prompt ends in onAuthSuccess, onAuthError or
    // onAuthCancel.
    signInPrompter.prompt(activity, this,
        R.string.create_username_to_upload_videos_message, settings.getAccount());
  }

  @Override
  protected void onStop() {
    super.onStop();
    uploadForm.release();
    // The listener is removed before dismissing because the form was just released, so the
    // dismissal neither releases it a second time nor finishes the activity.
    dialog.setOnDismissListener(null);
    dialog.dismiss();
  }
}
