/*
 * Holds two feedback helpers: a connectivity check and a bug-report launcher. startBugReport fills
 * a plain-text send intent with the address and subject from resources, and a body made of the
 * device model and the app version. It then lets the user pick the sending app.
 */
package com.norderex.flashback4dot0.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norderex.flashback4dot0.R;

/**
 * Where the user's feedback goes: a bug report is sent as a message with the device's details.
 */
public final class FeedbackUtils {

    private FeedbackUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return new NetworkStatus(context).isConnected();
    }

    public static void startBugReport(Activity activity) {
        Intent report = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_EMAIL, new String[] {activity.getString(R.string.bug_report_address)})
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.bug_report_subject))
                .putExtra(Intent.EXTRA_TEXT, Util.getDeviceInfo(activity) + " " + Util.getAppVersion(activity));
        // createChooser shows the picker even when a default sender is set.
        activity.startActivity(Intent.createChooser(report, activity.getString(R.string.feedback_dialog_bug_option)));
    }
}
