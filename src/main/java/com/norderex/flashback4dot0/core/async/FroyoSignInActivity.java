/*
 * Shows a dialog listing every account of the type passed in the intent, and returns the chosen
 * name as the activity result under EXTRA_ACCOUNT. createIntent builds the starting intent.
 * Cancelling ends through cancelSignIn, which returns RESULT_CANCELED.
 */
package com.norderex.flashback4dot0.core.async;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lets the user pick the account to sign in with, and hands its name back as the result.
 */
public class FroyoSignInActivity extends Activity implements DialogInterface.OnClickListener {

    static final String EXTRA_ACCOUNT = "account";

    private static final String EXTRA_ACCOUNT_TYPE = "account_type";

    /**
     * Kept so onClick can map the dialog's index back to an account. The names array is built in
     * the same order.
     */
    private Account[] accounts;

    static Intent createIntent(Context context, String accountType) {
        return new Intent(context, FroyoSignInActivity.class).putExtra(EXTRA_ACCOUNT_TYPE, accountType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no matching accounts the dialog lists nothing, and cancelling is the only way out.
        accounts = AccountManager.get(this).getAccountsByType(getIntent().getStringExtra(EXTRA_ACCOUNT_TYPE));
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(names, this)
                .setOnCancelListener(new SignInCancelListener(this))
                .setOnKeyListener(new SearchKeyBlocker(this))
                .create();
        dialog.show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, accounts[which].name));
        finish();
    }

    /**
     * Package-private so helpers in this package can end the sign-in as cancelled.
     */
    final void cancelSignIn() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
