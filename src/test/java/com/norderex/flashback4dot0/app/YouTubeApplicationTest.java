/*
 * Drives the application's sign-in, settings and help flows through real screens against a
 * VideoDataServer. setUp points the app at the server and registers the ann and eve accounts with
 * their tokens. screen() builds a ChannelActivity, and signIn() walks the prompter, the account
 * picker and the activity result by hand. Every screen is built through Screens, so tearDown can
 * close them before the server stops.
 */
package com.norderex.flashback4dot0.app;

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
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.honeycomb.SettingsActivity;
import com.norderex.flashback4dot0.app.honeycomb.phone.ChannelActivity;
import com.norderex.flashback4dot0.app.ui.SignInDialog;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.FroyoSignInActivity;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.server.VideoDataServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class YouTubeApplicationTest {
  private VideoDataServer server;
  private YouTubeApplication app;

  /**
   * Records the outcome handed to the AuthCallback: auth stays null until a success, and cancelled
   * is set on a cancel. An error records nothing, so the awaits on auth simply run out.
   */
  static class SignIn implements AuthCallback {
    UserAuth auth;
    boolean cancelled;

    @Override public void onAuthSuccess(UserAuth auth) {
      this.auth = auth;
    }

    @Override public void onAuthError(Exception e) {}

    @Override public void onAuthCancel() {
      cancelled = true;
    }
  }

  /** Runs the main looper until the condition holds: the app's network calls run on its pool. */
  @Before
  public void setUp() throws Exception {
    // Both accounts are added in this order with their video_data tokens; the tests expect picker
    // index 0 to be ann and index 1 to be eve.
    server = new VideoDataServer();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, server.start()).commit();
    AccountManager accounts = AccountManager.get(app);
    for (String user : new String[] {"ann", "eve"}) {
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

  /** A phone screen as the app opens it; it hosts the sign-in (1003) and feedback (1009) dialogs itself. */
  private ChannelActivity screen() {
    return Screens.build(ChannelActivity.class, ChannelActivity.createIntent(app, "dot")).setup().get();
  }

  /** Signs in through the prompter, picking the account at that place in the picker. */
  private SignIn signIn(ChannelActivity activity, int account) {
    SignIn signIn = new SignIn();
    app.getSignInPrompter().prompt(activity, signIn, R.string.create_username_to_upload_videos_message,
        app.getUserAuthorizer());
    // The prompt started the picker for a result; its intent and request code are taken from the
    // activity's queue.
    ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    // The picker is built from that very intent and shows its accounts as an AlertDialog, whose
    // item at the given index is clicked.
    FroyoSignInActivity froyo = Screens.build(FroyoSignInActivity.class, picker.intent).setup().get();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(account);
    // The picker's result code and data are handed to the screen's onActivityResult directly,
    // which lets the prompter continue the sign-in.
    activity.onActivityResult(picker.requestCode, shadowOf(froyo).getResultCode(), shadowOf(froyo).getResultIntent());
    return signIn;
  }

  @Test
  public void signingInWithAnAccountAndSigningOut() throws Exception {
    ChannelActivity activity = screen();
    SignIn signIn = signIn(activity, 0);
    // The sign-in completes on a background thread, so the test waits for auth before reading it.
    await(() -> signIn.auth != null);
    assertEquals("ann", signIn.auth.username);
    assertEquals(server.tokenOf("ann"), signIn.auth.authToken);
    assertTrue(app.getUserAuthorizer().isSignedIn());

    app.getUserAuthorizer().signOut();
    assertFalse(app.getUserAuthorizer().isSignedIn());
    SignIn silent = new SignIn();
    // After signOut, authorize must cancel instead of returning a user, which is what cancelled
    // proves.
    app.getUserAuthorizer().authorize(silent);
    assertTrue(silent.cancelled);
  }

  @Test
  public void anAccountWithoutAChannelTakesASuggestedUsername() throws Exception {
    ChannelActivity activity = screen();
    // Index 1 picks eve, an account the test expects to need a username before the sign-in
    // completes.
    SignIn signIn = signIn(activity, 1);
    // The screen asks for 1003 with args; it is built as Android builds it, through onCreateDialog(id, args),
    // since Robolectric's showDialog drops the args.
    await(SignInPrompter.DIALOG_ID, () -> shadowOf(activity).getLastShownDialogId());
    SignInDialog dialog = ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onCreateDialog",
        ClassParameter.from(int.class, SignInPrompter.DIALOG_ID), ClassParameter.from(Bundle.class, new Bundle()));
    // The dialog was created outside the activity's managed dialogs, so it is shown directly.
    dialog.show();
    await(() -> ((EditText) dialog.findViewById(R.id.username)).getText().length() > 0);
    assertEquals("eve", ((EditText) dialog.findViewById(R.id.username)).getText().toString());

    ((EditText) dialog.findViewById(R.id.username)).setText("ann");
    // ann is already taken, so the availability check reports it in the error view.
    await(() -> String.valueOf(((android.widget.TextView) dialog.findViewById(R.id.error)).getText())
        .contains("ann is not available"));

    ((EditText) dialog.findViewById(R.id.username)).setText("evelyn");
    // A free name is accepted: the sign-in finishes with that username and the dialog is
    // dismissed.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    await(() -> signIn.auth != null);
    assertEquals("evelyn", signIn.auth.username);
    assertFalse(dialog.isShowing());
  }

  @Test
  public void settingsWriteThePreferencesTheAppReads() {
    SettingsActivity settings = Screens.build(SettingsActivity.class, null).setup().get();
    ((CheckBoxPreference) settings.findPreference("default_hq")).setChecked(true);
    assertTrue(app.getPreferences().getBoolean("default_hq", false));

    // The fourth row opens the prefetch settings as a new screen, whose intent is read back and
    // built as a second SettingsActivity.
    settings.getListView().performItemClick(null, 3, 3);
    Intent prefetch = shadowOf(settings).getNextStartedActivity();
    SettingsActivity prefetchSettings = Screens.build(SettingsActivity.class, prefetch).setup().get();
    PreferenceFragment fragment = (PreferenceFragment) prefetchSettings.getFragmentManager().getFragments().get(0);
    ((CheckBoxPreference) fragment.findPreference("prefetch_watch_later")).setChecked(true);
    // Checking a box writes straight into the SharedPreferences that getPreferences returns, with
    // no separate save step.
    assertTrue(app.getPreferences().getBoolean("prefetch_watch_later", false));
  }

  @Test
  public void helpAndFeedbackOpenTheirPages() {
    ChannelActivity activity = screen();
    Menu menu = shadowOf(activity).getOptionsMenu();
    // Help starts an activity whose data is the help page for the channel topic.
    assertTrue(menu.performIdentifierAction(R.id.menu_help, 0));
    assertEquals("http://localhost/support/help?topic=yt_channel",
        shadowOf(activity).getNextStartedActivity().getData().toString());

    assertTrue(menu.performIdentifierAction(R.id.menu_feedback, 0));
    Dialog feedback = ShadowDialog.getLatestDialog();
    // The feedback dialog's content holds a single list of options; its first child is that
    // ListView.
    ListView options = (ListView) ((android.view.ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
    // Option 0 opens the feedback page with the app version; option 1 starts a chooser wrapping an
    // ACTION_SEND intent.
    options.performItemClick(null, 0, 0);
    assertEquals("http://localhost/support/feedback?version=4.0",
        shadowOf(activity).getNextStartedActivity().getData().toString());
    options.performItemClick(null, 1, 1);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
  }
}
