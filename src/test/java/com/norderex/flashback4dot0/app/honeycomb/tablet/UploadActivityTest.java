/*
 * Runs the tablet upload form, opened by an ACTION_SEND intent for a small video file, against a
 * local VideoDataServer. setUp points the app at the server, pre-binds the download and upload
 * services, and registers accounts with tokens for "ann" and "eve". Nobody is signed in at that
 * point, so each test decides by writing preferences before it calls send. send builds the
 * activity and takes the dialog it shows as the form, and later steps poll that form with await
 * until its asynchronous account lookups settle.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import static com.norderex.flashback4dot0.app.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.TextView;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Screens;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.ui.SignInDialog;
import com.norderex.flashback4dot0.core.async.FroyoSignInActivity;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.transfer.DownloadService;
import com.norderex.flashback4dot0.core.transfer.UploadService;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.server.VideoDataServer;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The tablet upload form, opened by a SEND intent, against the video data server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class UploadActivityTest {
  private VideoDataServer server;
  private YouTubeApplication app;
  private UploadActivity activity;
  /**
   * The dialog that send captures right after the activity is built. Every form lookup goes
   * through it, not through the activity's own views.
   */
  private Dialog form;

  @Before
  public void setUp() throws Exception {
    server = new VideoDataServer();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, server.start()).commit();
    for (Class<? extends android.app.Service> service : List.of(DownloadService.class, UploadService.class)) {
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
          new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
    }
    AccountManager accounts = AccountManager.get(app);
    // Both users get an account and a token. Neither is stored under "user_account", so having an
    // account here does not by itself sign anyone in.
    for (String user : List.of("ann", "eve")) {
      Account account = new Account(server.accountOf(user), "com.google");
      shadowOf(accounts).addAccount(account);
      accounts.setAuthToken(account, "video_data", server.tokenOf(user));
    }
  }

  @After
  public void tearDown() {
    Screens.close();
    server.stop();
  }

  private void send() throws Exception {
    // The clip lives in the app's cache directory and holds only the few bytes written here. That
    // is enough for the intent's stream URI to point at a real file.
    File clip = new File(app.getCacheDir(), "harbour.mp4");
    Files.write(clip.toPath(), new byte[] {0, 0, 0, 20, 'f', 't', 'y', 'p'});
    // The file is shared as video/mp4 through EXTRA_STREAM with a file: URI. The explicit class
    // name routes the intent to UploadActivity.
    Intent intent = new Intent(Intent.ACTION_SEND).setType("video/mp4")
        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(clip)).setClassName(app, UploadActivity.class.getName());
    activity = Screens.build(UploadActivity.class, intent).setup().get();
    form = ShadowDialog.getLatestDialog();
  }

  /**
   * Same filtering as in the home screen tests, but it collects titles, because the new upload is
   * known only by the title typed into the form.
   */
  private static List<String> titles(Adapter adapter) {
    List<String> titles = new ArrayList<>();
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
      if (adapter.getItem(i) instanceof Video) {
        titles.add(((Video) adapter.getItem(i)).title);
      }
    }
    return titles;
  }

  @Test
  public void anUploadSentFromASendIntentShowsAmongTheUsersUploads() throws Exception {
    // Signs ann in ahead of send by storing both the account name and the username. The form is
    // then expected to show "ann" as the uploading account.
    app.getPreferences().edit().putString("user_account", server.accountOf("ann")).putString("user_username", "ann")
        .commit();
    send();
    // The upload button is read as disabled until the account is known, so the test waits before
    // typing.
    await(true, () -> form.findViewById(R.id.upload_button).isEnabled());
    assertEquals("ann", ((TextView) form.findViewById(R.id.upload_account)).getText().toString());
    ((EditText) form.findViewById(R.id.upload_title)).setText("Harbour at Dawn");
    form.findViewById(R.id.upload_button).performClick();
    // Submitting the form finishes the activity at once; the upload itself is confirmed later
    // through the home screen.
    assertTrue(activity.isFinishing());

    // The activity started on submit is opened as a HomeActivity. Its uploads card must eventually
    // list the new title, which shows that the server stored the upload.
    Intent uploads = shadowOf(activity).getNextStartedActivity();
    HomeActivity home = Screens.build(HomeActivity.class, uploads).setup().get();
    await(true, () -> titles(((PagedListView) home.findViewById(R.id.uploads)).getListView().getAdapter())
        .contains("Harbour at Dawn"));
  }

  @Test
  public void anUploadWithoutSignInAsksForItFirst() throws Exception {
    send();
    // With no account in preferences, send immediately starts the sign-in picker for a result, and
    // the upload button stays disabled.
    ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(FroyoSignInActivity.class.getName(), picker.intent.getComponent().getClassName());
    assertFalse(form.findViewById(R.id.upload_button).isEnabled());

    // The picker runs as its own activity. Its list dialog's second item is chosen, and its result
    // code and intent are passed back to the upload activity by hand.
    FroyoSignInActivity froyo = Screens.build(FroyoSignInActivity.class, picker.intent).setup().get();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    shadowOf(activity).receiveResult(picker.intent, shadowOf(froyo).getResultCode(), shadowOf(froyo).getResultIntent());
    // eve has no channel: the username prompt is shown as Android shows it, through onCreateDialog(id, args).
    await(1003, () -> shadowOf(activity).getLastShownDialogId());
    // The prompt is built by calling onCreateDialog reflectively with id 1003 and an empty Bundle.
    // This gives the test the prompt to show and fill in.
    AlertDialog username = ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onCreateDialog",
        ClassParameter.from(int.class, 1003), ClassParameter.from(Bundle.class, new Bundle()));
    assertTrue(username instanceof SignInDialog);
    username.show();
    // Waits until the username field has been filled in before replacing its text with "evelyn".
    await(true, () -> ((EditText) username.findViewById(R.id.username)).getText().length() > 0);
    ((EditText) username.findViewById(R.id.username)).setText("evelyn");
    username.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    // After the username is confirmed, the button becomes enabled and the form names the account
    // by the chosen username.
    await(true, () -> form.findViewById(R.id.upload_button).isEnabled());
    assertEquals("evelyn", ((TextView) form.findViewById(R.id.upload_account)).getText().toString());
  }
}
