/*
 * Releases a forced portrait or landscape orientation once the device is physically held that way.
 * Each sensor reading is classed as portrait or landscape and compared with the activity's
 * requested orientation. On a match, the activity goes back to following the sensor and the
 * listener stops itself.
 */
package com.norderex.flashback4dot0.core.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Hands the screen orientation back to the sensor once the device is held the way the activity
 * asked for. After the activity has asked for a portrait or landscape orientation, enable() this
 * helper: when the device is next turned to that orientation the activity follows the sensor
 * again, and the helper disables itself.
 */
public final class OrientationHelper extends OrientationEventListener {

    private final Activity activity;

    public OrientationHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // Reported when the device lies about flat, where neither orientation can be told apart.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // Within 45 degrees of upright or upside down counts as portrait.
        boolean portrait = degrees < 45 || degrees >= 315 || (degrees >= 135 && degrees < 225);
        // Example: 100 degrees is landscape, so a requested SCREEN_ORIENTATION_LANDSCAPE matches;
        // 200 degrees is upside down, so it counts as portrait.
        int requested = activity.getRequestedOrientation();
        // A request of any other kind, such as unspecified, matches neither, so the listener keeps
        // running.
        boolean matches = portrait ? isPortrait(requested) : isLandscape(requested);
        if (matches) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            disable();
        }
    }

    private static boolean isPortrait(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

    private static boolean isLandscape(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }
}
