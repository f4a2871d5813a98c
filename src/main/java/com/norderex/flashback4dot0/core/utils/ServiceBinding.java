/*
 * Wraps bindService for a subclass that wants the service's binder. The constructor sets bound and
 * starts the bind. unbind clears bound and binder before it releases the connection, so getService
 * returns null from then on.
 */
package com.norderex.flashback4dot0.core.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;

/**
 * A binding to a local service. Binding starts at construction; once the service connects, its
 * binder is kept and onBound is called on the main thread.
 */
public abstract class ServiceBinding {
   /**
    * One connection per instance; the same object must reach unbindService so the release matches
    * the bind.
    */
   private final ServiceBinderConnection connection = new ServiceBinderConnection(this);
   boolean bound;
   Binder binder;

   /**
    * Binds to the service the intent names, creating it if needed.
    */
   protected ServiceBinding(Context context, Intent intent) {
      this.bound = true;
      context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
   }

   protected abstract void onBound(Binder binder);

   /**
    * The service's binder, or null until it has connected.
    */
   public final Object getService() {
      return this.binder;
   }

   /**
    * Unbinds with the same context that bound. A connection that arrives later is ignored.
    */
   public final void unbind(Context context) {
      this.bound = false;
      this.binder = null;
      context.unbindService(this.connection);
   }
}
