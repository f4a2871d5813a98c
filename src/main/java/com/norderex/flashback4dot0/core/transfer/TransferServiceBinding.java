/*
 * Connects a TransferListener to a transfer service through ServiceBinding, which hands the
 * service's binder to onBound.
 */
package com.norderex.flashback4dot0.core.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import com.norderex.flashback4dot0.core.utils.ServiceBinding;

/**
 * A binding to a transfer service: once bound, registers the listener with the service's
 * TransferManager and tells it onConnected. Unbinding does not unregister the listener.
 */
final class TransferServiceBinding extends ServiceBinding {
   private final TransferListener listener;

   TransferServiceBinding(Context context, Intent intent, TransferListener listener) {
      super(context, intent);
      this.listener = listener;
   }

   @Override
   protected void onBound(Binder binder) {
      ((TransferManager) binder).addListener(listener);
      // Called after registering, so from onConnected on no change is missed.
      listener.onConnected();
   }
}
