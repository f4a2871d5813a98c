/*
 * Shows the +1 sign-up in a WebView that fills the activity. The signup flow starts only on a
 * fresh creation. When the sign-up is confirmed, the signed-in page URI is stored and loaded. On
 * finish, the +1 controller refreshes its buttons. The account URL is built from the application's
 * base URI, with the path taken from a string resource.
 */
package com.norderex.flashback4dot0.app.plusone;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.plus1.BasePlusOneWebViewSignupActivity;
import com.google.android.plus1.PlusOneController;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.YouTubeApplication;

/**
 * The +1 sign-up of an account: the sign-up page, once the account is signed in, in a WebView.
 */
public final class PlusOneSignupActivity extends BasePlusOneWebViewSignupActivity {
	private WebView webView;
	/** The sign-up page, signed in as the account. */
	private String page;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		// A non-null bundle means the activity is being recreated, so the flow is not started a
		// second time.
		if (savedInstanceState == null) {
			startSignupFlow();
		}
	}

	@Override protected WebView getWebView() {
		return webView;
	}

	@Override protected void loadSignupPage() {
		// This loads whatever page holds, so it gives the signed-in page only after
		// onSignupConfirmed has stored it.
		webView.loadUrl(page);
	}

	@Override protected void onSignupConfirmed(Uri signedInPage) {
		page = signedInPage.toString();
		loadSignupPage();
	}

	/**
	 * The +1 buttons ask anew whether the account is signed up, so a +1 after the sign-up goes
	 * through.
	 */
	@Override public void finish() {
		PlusOneController controller = ((YouTubeApplication) getApplication()).getPlusOneSharable().getPlusOneController();
		if (controller != null) {
			controller.refreshAll();
		}
		super.finish();
	}

	@Override protected CharSequence getErrorMessage() {
		return getString(R.string.plus_one_button_error);
	}

	@Override protected String getAccountName() {
		return getSignupAccountName();
	}

	@Override protected CharSequence getProgressMessage() {
		return getString(R.string.plus_one_signup_progress);
	}

	@Override protected String getAccountUrl() {
		// buildUpon keeps the base URI's scheme and authority, and encodedPath replaces its path
		// with the resource string as given, with no escaping.
		return ((YouTubeApplication) getApplication()).getBaseUri().buildUpon()
				.encodedPath(getString(R.string.plus_one_signup_path)).build().toString();
	}
}
