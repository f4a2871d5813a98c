/*
 * Contract for building the Intent that starts an authentication step for an account, from a
 * context, an auth config and an options bundle.
 */
package com.norderex.flashback4dot0.core.async;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface AuthIntentFactory {
    Intent createIntent(Context context, AuthConfig config, Account account, Bundle options);
}
