/*
 * Turns the cancel of a sign-in dialog into a call to the activity's cancelSignIn, after writing a
 * trace log.
 */
package com.norderex.flashback4dot0.core.async;

import android.content.DialogInterface;

import com.norderex.flashback4dot0.core.L;

final class SignInCancelListener implements DialogInterface.OnCancelListener {

    final FroyoSignInActivity activity;

    SignInCancelListener(FroyoSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        L.trace();
        activity.cancelSignIn();
    }
}
