package com.google.android.plus1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Base class for the platform-specific versions of the PlusOne button.
 *
 * This class manages the state of a PlusOne button: it obtains a +1 controller for the current
 * account, displays the +1 status and count, and handles clicks, which either toggle the +1
 * status or launch the signup flow.
 */
public abstract class BasePlusOneButton extends LinearLayout {

  /**
   * Callback used to receive the account status.
   */
  private final PlusOneCallback statusListener = new AccountStatusCallback(this);

  /**
   * Callback used to receive the +1 results for the URI.
   */
  private final PlusOneCallback resultListener = new PlusOneDataCallback(this);

  /**
   * Pending callbacks to remove when resetting the controller.
   */
  private final Set callbacks = new HashSet();

  /**
   * On click listener used while +1 data is shown.
   */
  private final OnClickListener clickListener = new ButtonClickListener(this);

  /**
   * On click listener used while override text is shown.
   */
  private final OnClickListener overrideClickListener = new OverrideClickListener(this);

  /**
   * Current URI which this button represents.
   */
  private Uri uri;

  /**
   * Activity that we are attached to.
   */
  private Activity activity;

  /**
   * True once the user has been asked to authorize +1.
   */
  boolean authPromptShown;
  /**
   * Set just before setPlusOne is called from continueClick.
   */
  boolean toggleInProgress;
  boolean resolving;

  /**
   * Plus one status for the user.
   */
  AccountStatus accountStatus;
  /**
   * Together with plusOneFailed, this makes continueClick refetch instead of completing the click.
   * Both are cleared by resetController.
   */
  boolean statusFailed;

  /**
   * Account with which we are loading status.
   */
  private String accountName;

  /**
   * Controller that supplies the +1 data.
   */
  private PlusOneController controller;
  boolean plusOneFailed;
  /**
   * When non-null, takes precedence over +1 data in updateView. handleError sets it to the error
   * text.
   */
  String overrideText;

  /**
   * PlusOne status on URI.
   */
  PlusOneData data;
  /**
   * A click waiting for both account status and +1 data. It is cleared when completed, and voided
   * by a null username or a non-authorization error.
   */
  boolean clickPending;

  PlusOneCallback pendingCallback;

  static void handleErrorQuietly(BasePlusOneButton button, Exception e) {
    button.handleError(e, false);
  }

  static void handleErrorSync(BasePlusOneButton button, Exception e, boolean sync) {
    button.handleError(e, true);
  }

  static boolean clearAuthPromptShown(BasePlusOneButton button, boolean shown) {
    button.authPromptShown = false;
    return false;
  }

  static boolean markResolving(BasePlusOneButton button, boolean resolving) {
    button.resolving = true;
    return true;
  }

  static boolean clearToggleInProgress(BasePlusOneButton button, boolean inProgress) {
    button.toggleInProgress = false;
    return false;
  }

  /**
   * Constructor.
   */
  public BasePlusOneButton(Context context) {
    this(context, null);
  }

  /**
   * Constructor.
   */
  public BasePlusOneButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Called by the application to initiate the +1 button.
   */
  public final void start(Activity activity, Uri uri) {
    Preconditions.checkNotNull(activity, "activity cannot be null");
    Preconditions.checkNotNull(uri, "uri cannot be null");
    this.activity = activity;
    // The first call always reloads, because this.uri is still null. Passing the same URI again
    // only replaces the activity.
    if (!uri.equals(this.uri)) {
      PlusOneLog.log("PlusOneButton received a new URI: " + uri);
      this.uri = uri;
      reload();
    }
  }

  /**
   * Drops the current controller and notifies the subclass, if a URI has been set.
   */
  final void reload() {
    // Before start has set a URI this is a no-op.
    if (uri != null) {
      resetController(true);
      onUriChanged();
    }
  }

  /**
   * Called with the username of the account to use, or null if there is none.
   */
  protected final void gotUsername(String username) {
    Preconditions.checkNotNull(this.uri, "gotUsername should not be called without calling start.");

    if (username == null) {
      if (clickPending) {
        clickPending = false;
        PlusOneLog.log("User NOT authenticated, click voided. Resetting +1 controller.");
      } else {
        PlusOneLog.log("User NOT authenticated. Resetting +1 controller.");
      }
    } else {
      PlusOneLog.log("User authenticated. Setting up +1 controller.");
    }
    setupController(username);
  }

  /**
   * Sets up the controller for the given username, reusing the current one if it matches.
   *
   * @param username Username of the account requested, or null for an anonymous controller.
   */
  private void setupController(String username) {
    // Reuses the controller when the account names match, including both being null, and resumes
    // any pending click.
    if (controller != null && Objects.equal(accountName, username)) {
      PlusOneLog.log("Reusing current controller.");
      continueClick();
    } else {
      // Listeners are removed from the old controller before the account name and controller are
      // replaced.
      resetController(true);
      accountName = username;
      controller = createController(username);
      if (controller == null) {
        if (username == null) {
          PlusOneLog.log("can't get an anonymous controller, this button is dead.", null);
        } else {
          PlusOneLog.log("can't get controller for user, revert to anonymous.", null);
          // Retries as anonymous. The null-username path never recurses again, so this ends after
          // one extra call.
          gotUsername(null);
        }
      } else {
        fetchPlusOnes();
        updateView();
      }
    }
  }

  private void fetchPlusOnes() {
    controller.registerUris(Sets.newHashSet(uri), resultListener);
    // Only a named account registers for account status. Without one, accountStatus stays null and
    // continueClick keeps a click pending.
    if (accountName != null) {
      controller.addAccountListener(statusListener);
    }
  }

  /**
   * Unregisters the listeners from the controller and clears status information.
   *
   * @param clearController If true, the controller itself is dropped as well.
   */
  private void resetController(boolean clearController) {
    if (controller != null) {
      PlusOneLog.log("Resetting Controller.");
      controller.unregisterUriListener(resultListener);
      controller.removeAccountListener(statusListener);
      for (Iterator it = callbacks.iterator(); it.hasNext();) {
        controller.removePendingListener((PlusOneCallback) it.next());
      }
      // Status fields are cleared only when a controller existed.
      accountStatus = null;
      statusFailed = false;
      overrideText = null;
      data = null;
      plusOneFailed = false;
    }
    // Passing false keeps the controller so continueClick can refetch through it.
    if (clearController) {
      controller = null;
    }
  }

  /**
   * Update all elements in the view
   *
   * MUST be called within the UI Thread since we may modify Android UI objects directly.
   */
  final void updateView() {
    // Priority order: override text, then disabled while no data is loaded, then checked or
    // unchecked.
    if (overrideText != null) {
      showPendingState();
      setText(overrideText);
      setOnClickListener(overrideClickListener);
    } else if (data == null) {
      showDisabled();
      setText(null);
      setOnClickListener(null);
    } else {
      if (data.plusOned) {
        showChecked();
      } else {
        showUnchecked();
      }
      setText(getButtonText(data));
      setOnClickListener(clickListener);
    }
  }

  /**
   * Continue the pending click.
   */
  final void continueClick() {
    if (clickPending) {
      PlusOneLog.log("Continuing click.");
      // On an earlier failure the data is refetched and the click stays pending rather than being
      // voided.
      if (statusFailed || plusOneFailed) {
        PlusOneLog.log("Click continue pending: controller has failed getting +1 status objects; "
            + "refetching");
        if (uri != null) {
          resetController(false);
          fetchPlusOnes();
        }
        return;
      }

      // Both account status and +1 data are required; until then the click stays pending.
      if (accountStatus != null && data != null) {
        clickPending = false;
        if (accountStatus.signedUp) {
          PlusOneLog.log("Click completed: user signed up for +1, toggling +1 status");
          try {
            toggleInProgress = true;
            // Requests the opposite of the current state, using the abuse token from the last
            // fetch.
            controller.getRegistry().onPlusOneUpdate(
                uri, !data.plusOned, data.abuseToken);
          } catch (IOException e) {
            handleError(e, true);
          } catch (PlusOneReader.PlusOneException e) {
            handleError(e, true);
          }
        } else {
          PlusOneLog.log("Click completed: asking user to sign up to +1");
          startSignup();
        }
      } else {
        PlusOneLog.log("Click continue pending: +1 status objects are still on their way");
      }
    }
  }

  /**
   * Handle an error that arises out of a call to PlusOne.
   *
   * @param e Error to handle.  If an authorization exception is encountered, we may prompt the
   *     user to authorize +1 use for the current account.
   * @param sync True if the view should show the error even when no click is pending.
   */
  private void handleError(final Exception e, boolean sync) {
    // An authorization error prompts at most once while authPromptShown stays true, and only when
    // a click is pending. Without a pending click, a named account drops to the anonymous
    // controller. Other errors show the error text only if a click is pending or sync is true.
    resolving = false;
    if ((e instanceof ApiaryPlusOneApi.PlusOneAuthException)) {
      final ApiaryPlusOneApi.PlusOneAuthException pae = (ApiaryPlusOneApi.PlusOneAuthException) e;
      if (clickPending) {
        PlusOneLog.log("Click continue pending: needs user authorization to +1");
        if (authPromptShown) {
          PlusOneLog.warn("Already asked user to authorize +1, skipping.");
        } else {
          PlusOneLog.warn("Asking user to authorize +1...");
          authPromptShown = true;
          pae.resolve(activity, new AuthorizationCallback(this));
        }
      } else if (accountName != null) {
        PlusOneLog.log("User has not authorized +1, using default controller.");
        setupController(null);
      }
    } else if (clickPending || sync) {
      if (clickPending) {
        PlusOneLog.log("Can't continue click: a non-authorization error has occurred. Click voided.");
        clickPending = false;
      }
      overrideText = getErrorText();
      updateView();
    }
  }

  /**
   * Start the signup activity.
   */
  protected void startSignup() {
    // data is non-null here when called from continueClick, which checks it first.
    Intent intent = BasePlusOneSignupActivity.createIntent(
        activity, null, accountName, uri, data.abuseToken);
    activity.startActivity(intent);
  }

  /**
   * @return the text to show on the button for the given +1 data.
   */
  protected abstract CharSequence getButtonText(PlusOneData data);

  /**
   * @return PlusOneController for the given account, or for anonymous use if it is null.
   *
   * @param account Username of the account, or null.
   */
  protected abstract PlusOneController createController(String account);

  /**
   * Show the disabled state.
   */
  protected abstract void showDisabled();

  /**
   * Set the text on the button to the specified string.
   */
  protected abstract void setText(CharSequence text);

  /**
   * Show state indicating that a pending action is currently going on.
   */
  protected abstract void showPendingState();

  /**
   * Show state indicating that the +1 has not been clicked.
   */
  protected abstract void showUnchecked();

  /**
   * Show state indicating that the +1 has been clicked.
   */
  protected abstract void showChecked();

  /**
   * @return the error text to display when we run into an error calling PlusOne.
   */
  protected abstract String getErrorText();

  protected abstract String getAccountUrl();

  /**
   * Called when the URI has changed.
   */
  protected abstract void onUriChanged();

  protected abstract void onDataReady();
}
