/*
 * Keeps the latest dock state the system reports and pings a listener on each report. register
 * subscribes this receiver to dock events. Each delivery overwrites dockState from the intent
 * extra and then calls onRemoteStatusChanged, so the listener should read getDockState once it has
 * been told. unregister throws if the receiver is not registered on that context, so each register
 * needs exactly one matching unregister.
 */
package com.norderex.flashback4dot0.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tracks the dock state, from the sticky ACTION_DOCK_EVENT broadcast, between register and
 * unregister.
 */
public final class DockReceiver extends BroadcastReceiver {
   private final Context context;
   private final DockStateListener listener;
   /**
    * Starts as undocked, so reads made before any broadcast arrives report no dock.
    */
   private int dockState = Intent.EXTRA_DOCK_STATE_UNDOCKED;

   public DockReceiver(Context context, DockStateListener listener) {
      this.context = context;
      this.listener = listener;
   }

   /**
    * The sticky broadcast, if any, is delivered to onReceive right after registering, so the
    * listener hears the current state too.
    */
   public final void register() {
      this.context.registerReceiver(this, new IntentFilter(Intent.ACTION_DOCK_EVENT));
   }

   public final void unregister() {
      this.context.unregisterReceiver(this);
   }

   /**
    * One of the Intent.EXTRA_DOCK_STATE_* values; 0 (EXTRA_DOCK_STATE_UNDOCKED) when not docked.
    */
   public final int getDockState() {
      return this.dockState;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      this.dockState = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED);
      this.listener.onRemoteStatusChanged();
   }
}
