/*
 * Listens for unlock and screen-off broadcasts on the cache's context and switches the cache's
 * download rate limit between its low and high values.
 */
package com.norderex.flashback4dot0.app.prefetch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norderex.flashback4dot0.core.L;

final class ScreenStateReceiver extends BroadcastReceiver
{
  final PrefetchCache cache;

  ScreenStateReceiver(PrefetchCache cache) {
    super();
    this.cache = cache;
  }

  public void register() {
    IntentFilter filter = new IntentFilter();
    // USER_PRESENT rather than screen-on, so the low rate applies only after unlock. Screen-off
    // switches to the high rate.
    filter.addAction(Intent.ACTION_USER_PRESENT);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    // Registered once, from the PrefetchCache constructor.
    cache.context.registerReceiver(this, filter);
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    String message = "Received: " + action;
    L.debug();
    // No other action reaches this method, because the filter admits only these two.
    if (Intent.ACTION_USER_PRESENT.equals(action))
    {
      cache.setLowRate();
    }
    else if (Intent.ACTION_SCREEN_OFF.equals(action))
    {
      cache.setHighRate();
    }
  }
}
