/*
 * Passes a ServiceBinding its service's binder: on connect, if still bound, it stores the binder
 * and calls onBound; on disconnect, it clears the binder only once the owner is no longer bound.
 */
package com.norderex.flashback4dot0.core.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

final class ServiceBinderConnection implements ServiceConnection {
   final ServiceBinding owner;

   ServiceBinderConnection(ServiceBinding owner) {
      this.owner = owner;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      if(this.owner.bound) {
         // The cast only holds for a local Binder from a service in the same process.
         this.owner.binder = (Binder)service;
         this.owner.onBound(this.owner.binder);
      }

   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      if(!this.owner.bound) {
         this.owner.binder = null;
      }

   }
}
