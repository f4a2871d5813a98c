/*
 * Records whether an external display is attached and pings a listener on each report. register
 * subscribes this receiver to the plug action. Each delivery overwrites connected from the boolean
 * extra and then calls onRemoteConnected. That call fires on unplugging as well as plugging in, so
 * the listener should read isConnected to learn which.
 */
package com.norderex.flashback4dot0.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tracks whether an HDMI display is plugged in, from the sticky HDMI_PLUGGED broadcast, between
 * register and unregister.
 */
public final class HdmiReceiver extends BroadcastReceiver {
   private static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";

   private final Context context;
   private final HdmiStateListener listener;
   /**
    * False until the first broadcast arrives.
    */
   private boolean connected;

   public HdmiReceiver(Context context, HdmiStateListener listener) {
      this.context = context;
      this.listener = listener;
   }

   /**
    * The sticky broadcast, if any, is delivered to onReceive right after registering, so the
    * listener hears the current state too.
    */
   public final void register() {
      this.context.registerReceiver(this, new IntentFilter(ACTION_HDMI_PLUGGED));
   }

   public final void unregister() {
      this.context.unregisterReceiver(this);
   }

   public final boolean isConnected() {
      return this.connected;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      // A missing state extra reads as unplugged.
      this.connected = intent.getBooleanExtra("state", false);
      this.listener.onRemoteConnected();
   }
}
