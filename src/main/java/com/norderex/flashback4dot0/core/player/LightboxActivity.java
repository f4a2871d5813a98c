package com.norderex.flashback4dot0.core.player;

import android.app.Activity;

/**
 * The activity type that an ImmersiveDialog belongs to.
 */
public class LightboxActivity extends Activity {
}
