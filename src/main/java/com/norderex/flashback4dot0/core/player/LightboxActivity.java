package com.norderex.flashback4dot0.core.player;

import android.app.Activity;

/**
 * An activity that shows its content in an ImmersiveDialog over the whole screen.
 */
public class LightboxActivity extends Activity {
}
