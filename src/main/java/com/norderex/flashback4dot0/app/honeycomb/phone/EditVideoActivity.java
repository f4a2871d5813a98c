/*
 * Shows an edit form prefilled from the intent and loads the thumbnail and the category list in
 * the background. The extras written by createIntent are read back in onCreate under the same
 * keys. Saving first asks for authorization, and only onAuthSuccess reads the form and calls
 * updateVideo, finishing the screen when the update succeeds. On both spinners, position 0 is a
 * label rather than a value.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.Category;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Util;

import java.util.List;
import java.util.Locale;

/**
 * The form that edits one of the user's uploads: title, description, category, tags and privacy.
 * A category or privacy left on its first entry keeps the video's own.
 */
public class EditVideoActivity extends YouTubeActivity implements AuthCallback {
  private GDataApi gdataApi;
  private UserAuthorizer authorizer;
  private ErrorHandler errorHandler;
  private String videoId;
  private EditText titleView;
  private EditText descriptionView;
  private EditText tagsView;
  private Spinner categorySpinner;
  private Spinner privacySpinner;
  /**
   * Raw adapter holding the unchanged label string first, then the Category items once they have
   * loaded.
   */
  private ArrayAdapter<Object> categories;
  ImageView thumbnailView;

  public static Intent createIntent(Context context, Video video) {
    // thumbnailUri is stored as a Parcelable and read back with getParcelableExtra.
    return new Intent(context, EditVideoActivity.class).putExtra("video_id", video.id)
        .putExtra("title", video.title).putExtra("description", video.description)
        .putExtra("thumbnail_uri", video.thumbnailUri);
  }

  @Override
  protected void injectApplication(YouTubeApplication app) {
    super.injectApplication(app);
    gdataApi = app.getGDataApi();
    authorizer = app.getUserAuthorizer();
    errorHandler = app.getErrorHandler();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.edit_video_activity);
    setTitleResource(R.string.edit_video);
    Intent intent = getIntent();
    videoId = intent.getStringExtra("video_id");
    titleView = (EditText) findViewById(R.id.title);
    descriptionView = (EditText) findViewById(R.id.description);
    tagsView = (EditText) findViewById(R.id.tags);
    categorySpinner = (Spinner) findViewById(R.id.category);
    privacySpinner = (Spinner) findViewById(R.id.privacy);
    thumbnailView = (ImageView) findViewById(R.id.thumbnail);
    // Tags are not passed in the intent, so the tags box starts empty.
    titleView.setText(intent.getStringExtra("title"));
    descriptionView.setText(intent.getStringExtra("description"));

    categories = new ArrayAdapter<Object>(this, R.layout.filter_item);
    // Entry 0 is a String, so onAuthSuccess finds no Category while it stays selected.
    categories.add(getString(R.string.edit_video_unchanged));
    categorySpinner.setAdapter(categories);
    ArrayAdapter<Object> privacies = new ArrayAdapter<Object>(this, R.layout.filter_item);
    // Entry 0 shifts the choices by one: position p maps to Video.Privacy.values()[p - 1], e.g.
    // position 2 sends the second privacy value.
    privacies.add(getString(R.string.edit_video_unchanged));
    // The upload form's words for the privacies, in Video.Privacy's order.
    privacies.addAll((Object[]) getResources().getStringArray(R.array.upload_privacy_choices));
    privacySpinner.setAdapter(privacies);
    findViewById(R.id.save).setOnClickListener(new EditVideoClickListener(this));
    ((YouTubeApplication) getApplication()).getImageClient().loadThumbnail(
        (Uri) intent.getParcelableExtra("thumbnail_uri"),
        MainThreadCallback.create(this, new EditVideoThumbnailCallback(this)));

    // The device locale's language and normalized country choose the category list.
    gdataApi.fetchCategories(Locale.getDefault().getLanguage(),
        Util.normalizeCountry(Locale.getDefault().getCountry()),
        MainThreadCallback.create(this, new Callback() {
          @Override
          public void onResult(Object request, Object result) {
            // Appended after the unchanged entry; if the fetch fails, only that entry remains.
            categories.addAll((List) result);
          }

          @Override
          public void onError(Object request, Exception e) {
            errorHandler.handleError(e);
          }
        }));
  }

  /**
   * Signs in, then sends the form.
   */
  void save() {
    // This activity receives the result as the AuthCallback.
    authorizer.authorize(this, this);
  }

  @Override
  public void onAuthSuccess(UserAuth auth) {
    // May be the label string, which maps to null below.
    Object category = categorySpinner.getSelectedItem();
    int privacy = privacySpinner.getSelectedItemPosition();
    String tags = tagsView.getText().toString();
    // Title and description are always sent as typed, empty tags become null, and the argument
    // after tags is always null.
    gdataApi.updateVideo(videoId, auth,
        privacy > 0 ? Video.Privacy.values()[privacy - 1] : null,
        titleView.getText().toString(), descriptionView.getText().toString(),
        category instanceof Category ? ((Category) category).term : null,
        TextUtils.isEmpty(tags) ? null : tags, null,
        MainThreadCallback.create(this, new Callback() {
          @Override
          public void onResult(Object request, Object result) {
            Util.showToast(EditVideoActivity.this, R.string.edit_video_done, Toast.LENGTH_SHORT);
            // Finishes only on success; on error the form stays open with its contents.
            finish();
          }

          @Override
          public void onError(Object request, Exception e) {
            errorHandler.handleError(e);
          }
        }));
  }

  @Override
  public void onAuthCancel() {
  }

  @Override
  public void onAuthError(Exception e) {
    errorHandler.handleError(e);
  }

  @Override
  protected String getScreenName() {
    return "yt_edit_video";
  }
}
