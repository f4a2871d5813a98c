/*
 * Handles the result of a username-hint search started by SignInDialog. It shows suggestions or an
 * error only if the request's hint still matches the input, and it may re-enable the username
 * field first. Answers to older requests are dropped once the text has changed.
 */
package com.norderex.flashback4dot0.app.ui;

import android.text.TextUtils;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.GDataResponseException;

import java.util.List;

final class HintSearchCallback implements Callback {
    final SignInDialog signInDialog;
    final boolean reenableInput;

    HintSearchCallback(SignInDialog signInDialog, boolean reenableInput) {
        this.signInDialog = signInDialog;
        this.reenableInput = reenableInput;
    }

    @Override
    public final void onResult(Object request, Object result) {
        List list = (List) result;
        // The input is re-enabled even when the response is stale, so the field never stays
        // disabled after a request completes.
        if (this.reenableInput) {
            this.signInDialog.usernameInput.setEnabled(true);
        }
        if (isCurrent((GDataRequest) request)) {
            this.signInDialog.showSuggestions(list, this.reenableInput);
        }
    }

    @Override
    public final void onError(Object request, Exception exception) {
        GDataRequest gDataRequest = (GDataRequest) request;
        if (this.reenableInput) {
            this.signInDialog.usernameInput.setEnabled(true);
        }
        if (isCurrent(gDataRequest)) {
            // A GDataResponseException is handed to handleHintError with the hint that failed. Any
            // other exception is shown as a message from errorHelper.
            if (exception instanceof GDataResponseException) {
                this.signInDialog.handleHintError(gDataRequest.uri.getQueryParameter("hint"));
            } else {
                this.signInDialog.showError(this.signInDialog.errorHelper.getErrorMessage(exception));
            }
        }
    }

    // Whether the request's hint still matches what the user has typed.
    private boolean isCurrent(GDataRequest gDataRequest) {
        String queryParameter = gDataRequest.uri.getQueryParameter("hint");
        // The request URI must carry a hint parameter. A request also counts as current when the
        // field is empty and its hint equals initialHint. For example, with the field holding
        // "ann", a response for hint "an" is ignored.
        return queryParameter.equals(this.signInDialog.usernameInput.getText().toString()) || TextUtils.isEmpty(this.signInDialog.usernameInput.getText().toString()) && queryParameter.equals(this.signInDialog.initialHint);
    }
}
