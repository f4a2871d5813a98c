/*
 * Implements the +1 API by sending plusOnes requests built by a RequestFactory and authorized with
 * an AccountManager token for one account. Every public call first runs prepareCredentials, which
 * copies the account name and, when available, an Android client header into the factory once per
 * instance. executeRequest then fetches a token, runs the request, and on an authorization failure
 * invalidates that token and retries once. When AccountManager gives no token without asking the
 * user, a PlusOneAuthException is thrown, and its resolve method lets an activity ask the user to
 * grant access.
 */
package com.google.android.plus1;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.apps.pos.model.GlobalCounts;
import com.google.android.apps.pos.model.Metadata;
import com.google.android.apps.pos.model.Person;
import com.google.android.apps.pos.model.Plusone;
import com.google.android.apps.pos.model.PlusoneResponse;
import com.google.android.apps.pos.model.Plusones;
import com.google.android.apps.pos.model.SignUpState;
import com.google.android.apps.pos.network.AndroidHeaders;
import com.google.android.apps.pos.network.PosAuthorizationException;
import com.google.android.apps.pos.network.Request;
import com.google.android.apps.pos.network.RequestFactory;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of {@link PlusOneApi} that uses Apiary. This class uses
 * Google's HTTP client to make authenticated requests to the Apiary endpoint.
 */
public final class ApiaryPlusOneApi extends BaseApi implements PlusOneApi {
  private static final String TAG = "ApiaryPlusOneApi";

  /**
   * PlusOneAuthException.resolve reads this field too. When account is null, refreshAuthToken
   * never fetches a token, so requests run with whatever token the factory already holds.
   */
  final AccountManager accountManager;
  final Account account;
  /**
   * The suppliers are read only on the first prepareCredentials call, so later changes to the
   * values they return are not seen by this instance.
   */
  private final com.google.common.base.Supplier accountNameSupplier;
  private final PackageManager packageManager;
  private final String packageName;
  private final com.google.common.base.Supplier certificateSupplier;
  private final RequestFactory requestFactory;

  /**
   * Set once prepareCredentials has copied the account name, and possibly the header, into
   * requestFactory. It is never reset, so those credentials stay fixed for the life of the
   * instance.
   */
  private boolean credentialsSet;

  public ApiaryPlusOneApi(AccountManager accountManager, Account account,
      com.google.common.base.Supplier accountNameSupplier, PackageManager packageManager,
      String packageName, com.google.common.base.Supplier certificateSupplier,
      com.google.api.client.json.JsonFactory jsonFactory) {
    this.account = account;
    this.accountManager = accountManager;
    this.accountNameSupplier = accountNameSupplier;
    this.packageManager = packageManager;
    this.packageName = packageName;
    this.certificateSupplier = certificateSupplier;
    // Froyo and older use a different HTTP transport implementation.
    com.google.api.client.http.HttpTransport transport = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
        ? new com.google.api.client.http.apache.ApacheHttpTransport()
        : new com.google.api.client.http.javanet.NetHttpTransport();
    // Holds the account name, Android header and token set by prepareCredentials and
    // refreshAuthToken, and builds every request this class sends.
    this.requestFactory = new RequestFactory(transport, jsonFactory);
  }

  /**
   * Runs at the start of each public call. The header is added only when packageManager,
   * packageName and certificateSupplier are all non-null; otherwise requests go without it.
   */
  private void prepareCredentials() {
    if (!credentialsSet) {
      String accountName = (String) accountNameSupplier.get();
      requestFactory.setAccountName(accountName);

      if (packageManager != null && packageName != null && certificateSupplier != null) {
        String certificate = (String) certificateSupplier.get();
        String androidHeader =
            AndroidHeaders.build(
                packageManager, packageName, certificate, accountName);
        requestFactory.setAndroidHeader(androidHeader);
      }
      // Set even when the header was skipped, so a missing header is never tried again on later
      // calls.
      credentialsSet = true;
    }
  }

  /**
   * Executes a {@link Request} against the remote plusOnes endpoint.
   *
   * @param request A request to execute against plusOnes.
   * @return A parsed response
   * @throws IOException if either an IO error has occurred, or the server provided an incorrect
   *     response payload.
   * @throws ApiaryPlusOneApi.PlusOneAuthException if no auth token can be obtained for the
   *     account.
   */
  private PlusoneResponse executeRequest(Request request)
      throws ApiaryPlusOneApi.PlusOneAuthException, IOException {
    // The returned token is kept so the retry can invalidate exactly that one. If refreshAuthToken
    // returned null because there is no account or the fetch failed, the retry fetches again
    // without invalidating anything.
    String oldAuthToken = refreshAuthToken(requestFactory, /* authTokenToInvalidate */ null);
    try {
      return request.execute();
    }
    catch (PosAuthorizationException e) {
      // Invalidating removes the rejected token from AccountManager's cache, so the next fetch
      // issues a new one instead of returning the same token. There is only one retry: a second
      // authorization failure from execute is not caught here and leaves the method.
      refreshAuthToken(requestFactory, oldAuthToken);
      return request.execute();
    }
  }

  /**
   * Asks the server for the account's sign-up state and copies the signed-up flag, display name
   * and profile image URL into an AccountStatus.
   */
  @Override
  public final AccountStatus getAccountStatus()
      throws ApiaryPlusOneApi.PlusOneAuthException, IOException {
    if (LogHelper.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "calling getAccountStatus()");
    }

    prepareCredentials();

    // The cast relies on the sign-up state request parsing into a SignUpState.
    // PlusOneAuthException and IOException from executeRequest propagate unchanged.
    SignUpState signUpState = (SignUpState) executeRequest(requestFactory.newSignUpStateRequest());
    boolean result = signUpState.isSignedUp();
    if (LogHelper.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "result for signedUp is " + result);
    }
    PlusOneStatusBuilder builder = new PlusOneStatusBuilder();
    builder.signedUp = result;
    builder.displayName = signUpState.getDisplayName();
    builder.profileImageUrl = signUpState.getProfileImageUrl();
    // The builder only gathers the three values before they are passed to the AccountStatus
    // constructor.
    return new AccountStatus(builder.signedUp, builder.displayName, builder.profileImageUrl);
  }

  /**
   * Sends all URLs in one list request. The result is keyed by the URI parsed from each returned
   * item, not by the caller's Uri objects, so an input whose string form differs from what the
   * server returns has no entry. Items that parse to the same URI overwrite one another.
   */
  @Override
  public final Map getPlusOnes(Set urls)
      throws ApiaryPlusOneApi.PlusOneAuthException, IOException {
    if (LogHelper.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "calling getPlusOnes");
    }

    prepareCredentials();

    // Each element must be a Uri, or the cast throws ClassCastException. The array follows the
    // set's iteration order.
    String[] urlArray = new String[urls.size()];
    int index = 0;
    for (Object itemUrl : urls) {
      urlArray[index++] = ((Uri) itemUrl).toString();
    }
    Plusones items = (Plusones) executeRequest(requestFactory.newListRequest(urlArray));
    Plusone[] itemsArray = items.getItems();
    // The map may hold fewer entries than were requested when the server returns fewer items.
    Map result = Maps.newHashMapWithExpectedSize(itemsArray.length);
    for (int i = 0; i < itemsArray.length; i++) {
      Uri url;
      String responseId = itemsArray[i].getResponseId();
      if (responseId == null) {
        if (Log.isLoggable(TAG, Log.WARN)) {
          Log.w(TAG,
              String.format("Null response id received for %s", itemsArray[i].getId()));
        }
        // Fall back to the +1 id when no response id is returned.
        url = Uri.parse(itemsArray[i].getId());
      } else {
        // Consistency check
        if (!responseId.equals(itemsArray[i].getId()) && Log.isLoggable(TAG, Log.WARN)) {
          Log.w(TAG,
              String.format("Response id %s is different from +1 id %s",
                  responseId, itemsArray[i].getId()));
        }
        url = Uri.parse(responseId);
      }
      // Defaults apply when an item lacks data. The count is 0 when the metadata, the global
      // counts or the count itself is missing. plusOnePeople stays null, not an empty set, when
      // there is no people array.
      int plusOnes = 0;
      Set plusOnePeople = null;
      Metadata metadata = itemsArray[i].getMetadata();
      Boolean isSetByViewer =
          itemsArray[i].isSetByViewer();
      // A null isSetByViewer is treated as not +1'd by the viewer.
      boolean plusOned = (isSetByViewer == null) ? false : isSetByViewer;
      String abuseToken = itemsArray[i].getAbuseToken();

      if (metadata != null) {
        GlobalCounts counts = metadata.getGlobalCounts();
        if (counts != null) {
          if (counts.getCount() != null) {
            plusOnes = counts.getCount();
          }
          Person[] people = counts.getPeople();
          if (people != null) {
            plusOnePeople = new HashSet();
            for (int j = 0; j < people.length; ++j) {
              plusOnePeople.add(new PersonInfo(people[j].getDisplayName(),
                  people[j].getThumbnailUrl()));
            }
          }
        }
      }
      if (isSetByViewer == null) {
        if (LogHelper.isLoggable(TAG, Log.DEBUG)) {
          Log.d(TAG, "isSetByViewer is null for item " + url);
        }
      } else {
        if (LogHelper.isLoggable(TAG, Log.DEBUG)) {
          Log.d(TAG, "isSetByViewer is " + isSetByViewer + " for URI " + url);
        }
      }
      // The abuse token is kept with the data so a later setPlusOne call, as made by the button,
      // can send it back.
      result.put(url, new PlusOneData(url, plusOned, plusOnePeople, plusOnes, abuseToken));
    }

    return result;
  }

  /**
   * Adding a +1 sends an insert keyed by the URL string with its abuse token. Removing a +1 sends
   * a delete for that URL string with no token. The parsed response is discarded.
   */
  @Override
  public final void setPlusOne(Uri url, boolean plusOne, String abuseToken)
      throws ApiaryPlusOneApi.PlusOneAuthException, IOException {
    if (LogHelper.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, String.format(
          "Setting %s +1 to %s for abuse token %s", url, plusOne, abuseToken));
    }

    prepareCredentials();

    refreshAuthToken(requestFactory, /* authTokenToInvalidate */ null);
    Request request;
    if (plusOne) {
      Map idToTokenMap = Maps.newHashMap();
      idToTokenMap.put(url.toString(), abuseToken);
      request = requestFactory.newInsertRequest(idToTokenMap);
    } else {
      request = requestFactory.newDeleteRequest(new String[] { url.toString() });
    }
    executeRequest(request);
  }

  /**
   * Fetches an authentication token from AccountManager and sets this token in the
   * {@link RequestFactory}.
   *
   * @param authTokenToInvalidate If non-null, this will be invalidated before refreshing the token.
   */
  private String refreshAuthToken(RequestFactory requestFactory,
      String authTokenToInvalidate)
      throws ApiaryPlusOneApi.PlusOneAuthException {
    // Returns the token now set on the factory. It returns null when there is no account, or when
    // the fetch fails with an authenticator, cancellation or IO error; those failures are only
    // logged, so the request still runs and its own failure surfaces instead. Only a null token
    // becomes PlusOneAuthException.
    if (account != null) {
      // Throws NullPointerException with this message when an account is given without an
      // AccountManager.
      Preconditions.checkNotNull(accountManager, "missing account manager for account " + account);

      try {
        if (authTokenToInvalidate != null) {
          if (LogHelper.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Invalidating auth token");
          }

          accountManager.invalidateAuthToken(account.type, authTokenToInvalidate);
        }
        // Blocks until AccountManager answers, so this must not run on the main thread. The scope
        // string must match the one in PlusOneAuthException.resolve, so that the access the user
        // grants there covers the token fetched here.
        String authToken =
            accountManager.blockingGetAuthToken(account, "Manage your +1's", false);
        if (authToken != null) {
          requestFactory.setAuthToken(authToken);
          return authToken;
        } else {
          if (LogHelper.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG,
                "Account " + account.name + " needs authorizing to use +1.");
          }
          // A null token means access has not been granted yet. The exception carries this
          // instance so resolve can prompt for the same account and scope.
          throw new ApiaryPlusOneApi.PlusOneAuthException(this);
        }
      } catch (AuthenticatorException e) {
        if (LogHelper.isLoggable(TAG, Log.ERROR)) {
          Log.e(TAG, "Authentication error: ", e);
        }
        // We'll just return null.
      } catch (OperationCanceledException e) {
        if (LogHelper.isLoggable(TAG, Log.ERROR)) {
          Log.e(TAG, "Authentication canceled: ", e);
        }
        // We'll just return null.
      } catch (IOException e) {
        if (LogHelper.isLoggable(TAG, Log.ERROR)) {
          Log.e(TAG, "Error fetching auth token: ", e);
        }
        // We'll just return null.
      }
    }
    return null;
  }

  /**
   * The account has not authorized this app to use +1: AccountManager gave no token without
   * asking the user. resolve asks the user in the activity and tells the callback the outcome.
   */
  public static final class PlusOneAuthException extends PlusOneReader.PlusOneException {
    /**
     * Kept so resolve can reuse this api's AccountManager and account.
     */
    private final ApiaryPlusOneApi api;

    PlusOneAuthException(ApiaryPlusOneApi api) {
      // api.account is non-null here, because refreshAuthToken throws this exception only inside
      // its account != null branch.
      super("Account " + api.account.name + " needs authorizing to use +1");
      this.api = api;
    }

    /**
     * Asks the user to authorize +1 for the account. The callback gets the AccountManager result
     * bundle, or the error (an OperationCanceledException when the user declines).
     */
    public final void resolve(Activity activity, final PlusOneCallback callback) {
      // Passing the activity lets AccountManager launch its own permission prompt. The null
      // handler makes the callback run on the main thread.
      api.accountManager.getAuthToken(api.account, "Manage your +1's", null, activity,
          new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
              try {
                // getResult does not block here because the callback runs after the future
                // completes. It throws when the request failed or was canceled, and that exception
                // goes to onError.
                callback.onResult(future.getResult());
              } catch (Exception e) {
                callback.onError(e);
              }
            }
          }, null);
    }
  }
}
