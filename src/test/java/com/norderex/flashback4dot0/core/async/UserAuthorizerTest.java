/*
 * Robolectric tests of UserAuthorizer and AuthRetryRequester, using a shadowed AccountManager that
 * holds one account with token "token-1" for the "video" scope. A proxied GDataApi answers every
 * call with a fixed user profile. Sign-in either cancels silently when no one is signed in, or
 * starts a picker activity whose result must be passed back through handleActivityResult. The
 * retry tests pair TokenServer, which rejects tokens with 401 and swaps the account's token, with
 * an AuthRetryPolicy that works on GDataRequests.
 */
package com.norderex.flashback4dot0.core.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.UserProfile;
import java.lang.reflect.Proxy;
import org.apache.http.client.HttpResponseException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UserAuthorizerTest {
  /**
   * The account type matches the one given to AuthConfig, so the authorizer finds this account.
   */
  private final Account account = new Account("ann@example.com", "com.google");
  private Activity activity;
  private ShadowAccountManager accounts;
  private AccountManager manager;
  private AuthConfig config;
  private UserAuthorizer authorizer;

  static class Auth implements AuthCallback {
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

  /** The data server's profile of the signed-in user. */
  private static GDataApi profileServer() {
    // Every method of the proxy behaves alike: it takes the UserAuth from the first argument and
    // the Callback from the second, and answers with a profile whose username is the one checked
    // after sign-in.
    return (GDataApi) Proxy.newProxyInstance(GDataApi.class.getClassLoader(),
        new Class<?>[] {GDataApi.class}, (proxy, method, args) -> {
          UserAuth auth = (UserAuth) args[0];
          ((Callback) args[1]).onResult(GDataRequest.forUri(Uri.parse("http://127.0.0.1/users/default"), auth),
              new UserProfile("ann", "Ann", null, null, null, null, null, 0, 0, 0, false));
          return null;
        });
  }

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    manager = AccountManager.get(activity);
    accounts = shadowOf(manager);
    accounts.addAccount(account);
    // The token is preset, so signing in can obtain it without prompting.
    manager.setAuthToken(account, "video", "token-1");
    config = new AuthConfig(manager, "com.google", "video");
    authorizer = new UserAuthorizer(config,
        PreferenceManager.getDefaultSharedPreferences(activity), profileServer());
  }

  private void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void signingInPicksAnAccountAndLaterTokensComeWithoutAsking() {
    Auth silent = new Auth();
    // With no account chosen yet, authorizing without an activity cancels instead of prompting,
    // and the user stays signed out.
    authorizer.authorize(silent);
    assertTrue(silent.cancelled);
    assertFalse(authorizer.isSignedIn());

    Auth signIn = new Auth();
    authorizer.authorize(activity, signIn);
    // The picker intent is taken from the activity's started-for-result queue and run in a real
    // FroyoSignInActivity, whose dialog item 0 is the only account.
    ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    FroyoSignInActivity froyo = Robolectric.buildActivity(FroyoSignInActivity.class, picker.intent)
        .setup().get();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    ShadowActivity result = shadowOf(froyo);
    // The result code and intent set by that activity are handed back, and true means the request
    // code belonged to the authorizer.
    assertTrue(authorizer.handleActivityResult(activity, picker.requestCode,
        result.getResultCode(), result.getResultIntent()));
    // Lets the work posted to the main looper finish before the signed-in user is checked.
    idle();

    assertEquals("ann@example.com", signIn.auth.account);
    assertEquals("ann", signIn.auth.username);
    assertEquals("token-1", signIn.auth.authToken);
    assertTrue(authorizer.isSignedIn());

    Auth later = new Auth();
    // Once signed in, authorizing without an activity reuses the stored account and returns its
    // token.
    authorizer.authorize(later);
    idle();
    assertEquals("token-1", later.auth.authToken);
  }

  @Test
  public void cancellingThePickerCancelsTheSignIn() {
    Auth signIn = new Auth();
    authorizer.authorize(activity, signIn);
    ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    // A request code other than the picker's is not claimed and leaves the callback untouched.
    assertFalse(authorizer.handleActivityResult(activity, picker.requestCode + 1, 0, null));
    assertTrue(authorizer.handleActivityResult(activity, picker.requestCode,
        Activity.RESULT_CANCELED, new Intent()));
    assertTrue(signIn.cancelled);
    assertNull(signIn.auth);
  }

  /** Rejects every token but the current one with a 401, and counts the tries. */
  class TokenServer implements RequestQueue {
    int tries;
    String accepted = "token-2";

    @Override public void request(Object request, Callback callback) {
      tries++;
      UserAuth auth = ((GDataRequest) request).userAuth;
      if (auth.authToken.equals(accepted)) {
        callback.onResult(request, "ok");
      } else {
        // The authenticator has a new token by now.
        manager.setAuthToken(account, "video", "token-2");
        callback.onError(request, new HttpResponseException(401, "expired"));
      }
    }
  }

  /**
   * Retries only on a 401. attachAuth builds a new request with the same URI and the new auth,
   * leaving the original request unchanged.
   */
  private final AuthRetryPolicy policy = new AuthRetryPolicy() {
    @Override public boolean shouldRetry(Object request, Exception e) {
      return e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() == 401;
    }

    @Override public UserAuth getAuth(Object request) {
      return ((GDataRequest) request).userAuth;
    }

    @Override public Object attachAuth(Object request, UserAuth auth) {
      return GDataRequest.forUri(((GDataRequest) request).uri, auth);
    }
  };

  @Test
  public void aRejectedTokenIsInvalidatedAndTheRequestRetriedOnce() {
    TokenServer server = new TokenServer();
    RequestersTest.Result result = new RequestersTest.Result();
    GDataRequest request = GDataRequest.forUri(Uri.parse("http://127.0.0.1/feeds/mine"),
        new UserAuth(account.name, "ann", "token-1", "video"));
    // token-1 is rejected, then the retry with token-2 is accepted: two tries and a result of
    // "ok".
    AuthRetryRequester.create(server, config, policy).request(request, result);
    assertEquals("ok", result.value);
    assertEquals(2, server.tries);

    // With no token accepted, tries go from 2 to 4: one attempt and a single retry, after which
    // the 401 reaches the callback.
    server.accepted = "none";
    RequestersTest.Result failed = new RequestersTest.Result();
    AuthRetryRequester.create(server, config, policy).request(
        GDataRequest.forUri(request.uri, new UserAuth(account.name, "ann", "token-1", "video")), failed);
    assertEquals(4, server.tries);
    assertEquals(401, ((HttpResponseException) failed.error).getStatusCode());
  }
}
