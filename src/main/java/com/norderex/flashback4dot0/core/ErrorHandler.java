/*
 * Maps exceptions to string resources and shows them as long toasts. handleError logs the
 * exception before showing it. isHttpError is a static test callers use to branch on a status
 * code.
 */
package com.norderex.flashback4dot0.core;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.widget.Toast;

import com.norderex.flashback4dot0.R;

import java.io.IOException;

import org.apache.http.client.HttpResponseException;

/**
 * Tells the user what went wrong, in a toast, in words fit for the kind of error.
 */
public class ErrorHandler {

    private final Context context;

    public ErrorHandler(Context context) {
        this.context = context;
    }

    public static boolean isHttpError(Exception e, int statusCode) {
        return e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() == statusCode;
    }

    public String getErrorMessage(Exception e) {
        int id = R.string.error_generic;
        // Checked before IOException because the Apache HttpResponseException is itself an
        // IOException, so reversing the order would report every HTTP error as a network failure.
        if (e instanceof HttpResponseException) {
            int status = ((HttpResponseException) e).getStatusCode();
            // 401 and 403 both count as forbidden and 404 as not found. Any other status is a
            // server error; for example, 500 gives error_server.
            id = status == 401 || status == 403 ? R.string.error_forbidden
                    : status == 404 ? R.string.error_not_found : R.string.error_server;
        } else if (e instanceof IOException) {
            id = R.string.error_network;
        } else if (e instanceof AuthenticatorException) {
            id = R.string.error_auth;
        }
        return context.getString(id);
    }

    public void handleError(Exception e) {
        L.warn("error shown: " + e);
        Toast.makeText(context, getErrorMessage(e), Toast.LENGTH_LONG).show();
    }

    public void showError(int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }
}
