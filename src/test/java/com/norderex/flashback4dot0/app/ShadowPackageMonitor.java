/*
 * A Robolectric shadow whose empty register and unregister turn the internal PackageMonitor's
 * registration into no-ops, so showing and dismissing a chooser goes through.
 */
package com.norderex.flashback4dot0.app;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric's package manager cannot register the package monitor of a ShareActionProvider's chooser. */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {
  @Implementation
  protected void register(Context context, UserHandle user, Handler handler) {
  }

  @Implementation
  protected void unregister() {
  }
}
