/*
 * Answers connectivity questions by reading the active network on every call, so two calls in a
 * row may disagree. isOnline also counts a connection that is still being set up. isConnected,
 * isFastNetwork and FeedbackUtils.isNetworkAvailable require the connection to be fully up.
 */
package com.norderex.flashback4dot0.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Answers questions about the active network, asking ConnectivityManager each time.
 */
public final class NetworkStatus {
   private final ConnectivityManager connectivityManager;

   public NetworkStatus(Context context) {
      this.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
   }

   /** Connected, or still connecting. */
   public final boolean isOnline() {
      NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
      return info != null && info.isConnectedOrConnecting();
   }

   public final boolean isConnected() {
      NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
      return info != null && info.isConnected();
   }

   /**
    * Wi-Fi, Ethernet and WiMAX are fast; a mobile network is fast from 3G (UMTS, EV-DO, HSPA)
    * on. Nothing connected is not fast.
    */
   public final boolean isFastNetwork() {
      NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
      // Checked first, so a network that is still connecting is never reported as fast.
      if(info == null || !info.isConnected()) {
         return false;
      }

      switch(info.getType()) {
      case ConnectivityManager.TYPE_WIFI:
      case ConnectivityManager.TYPE_ETHERNET:
      case ConnectivityManager.TYPE_WIMAX:
         return true;
      case ConnectivityManager.TYPE_MOBILE:
         // Mobile speed is judged by subtype. The listed 2G-era types and an unknown subtype count
         // as slow, and every other value counts as fast, including types added in later platform
         // releases.
         switch(info.getSubtype()) {
         case TelephonyManager.NETWORK_TYPE_GPRS:
         case TelephonyManager.NETWORK_TYPE_EDGE:
         case TelephonyManager.NETWORK_TYPE_CDMA:
         case TelephonyManager.NETWORK_TYPE_1xRTT:
         case TelephonyManager.NETWORK_TYPE_IDEN:
         case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            return false;
         default:
            return true;
         }
      // Any other transport, such as Bluetooth tethering, counts as slow.
      default:
         return false;
      }
   }

   /** Whether the active network may cost the user money, as the platform judges it. */
   public final boolean isMetered() {
      return this.connectivityManager.isActiveNetworkMetered();
   }
}
