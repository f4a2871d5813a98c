// Stand-in for the +1 service client library: the header that tells the +1 service which app
// (package and certificate) asks for which account. The stand-in service does not read it.
package com.google.android.apps.pos.network;

import android.content.pm.PackageManager;

public final class AndroidHeaders {
    private AndroidHeaders() {
    }

    public static String build(PackageManager packageManager, String packageName, String certificate,
            String accountName) {
        return "package=" + packageName + ";cert=" + certificate + ";account=" + accountName;
    }
}
