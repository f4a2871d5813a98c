/*
 * Small stateless helpers: toasts, preference writes, device and screen classes, a prefetch gate,
 * locale codes, version lookup and clock-style duration text. Every method is static and reads
 * platform state when called, with no caching. The landscape, s2-layout and large-tablet-exclusion
 * checks all go through isS2Device, so changing that one test moves all three.
 */
package com.norderex.flashback4dot0.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Locale;

/**
 * Static helpers for toasts, preferences, device checks and time formatting.
 */
public final class Util {
   private Util() {}

   public static void showToast(Context context, int resId, int duration) {
      Toast.makeText(context, resId, duration).show();
   }

   public static void showToast(Context context, String text, int duration) {
      Toast.makeText(context, text, duration).show();
   }

   /**
    * Made but not shown, so the caller can change the text and show it later.
    */
   public static Toast makeToast(Context context, String text, int duration) {
      return Toast.makeText(context, text, duration);
   }

   /** Writes the edits in the background. */
   public static void apply(SharedPreferences.Editor editor) {
      // apply returns at once and queues the disk write; a failure is not reported to the caller.
      editor.apply();
   }

   /** Writes the edits at once, on the calling thread. The result is ignored. */
   public static void commit(SharedPreferences.Editor editor) {
      editor.commit();
   }

   public static int getSdkVersion() {
      return Build.VERSION.SDK_INT;
   }

   /**
    * The Sony Tablet P (code name S2), whose two screens need the landscape "s2" layouts.
    */
   public static boolean isS2Device() {
      // Exact, case-sensitive match on Build.MODEL; any other spelling returns false.
      return "Sony Tablet P".equals(Build.MODEL);
   }

   /** Layouts are locked to landscape on S2 devices. */
   public static boolean useLandscapeLayout() {
      return isS2Device();
   }

   /** Whether to inflate the "s2_" variant of a layout. */
   public static boolean useS2Layout() {
      return isS2Device();
   }

   /**
    * Devices that reach the large-tablet screen width but must not get the large-tablet UI.
    */
   public static boolean isExcludedDevice() {
      return isS2Device();
   }

   /** Screen size class large or more. */
   public static boolean isTablet(Context context) {
      // screenLayout packs several fields, and screenSize masks out the size bits. The size
      // constants rise in the order small, normal, large, xlarge, so >= LARGE includes xlarge.
      return screenSize(context.getResources().getConfiguration()) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
   }

   /** Screen size class xlarge. */
   public static boolean isLargeScreen(Context context) {
      return screenSize(context.getResources().getConfiguration()) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
   }

   /** As isLargeScreen(Context), read from the system configuration. */
   public static boolean isLargeScreen() {
      return screenSize(Resources.getSystem().getConfiguration()) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
   }

   private static int screenSize(Configuration configuration) {
      return configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
   }

   /** A per-app memory class under 32 MB counts as low end. */
   public static boolean isLowEndDevice(Context context) {
      // getMemoryClass is the per-app heap limit in megabytes: 24 gives true, while 32 and above
      // give false.
      return ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() < 32;
   }

   /**
    * Prefetching runs only while the device is plugged in and the active network is Wi-Fi.
    */
   public static boolean isPrefetchAllowed(Context context) {
      // Registering a null receiver registers nothing; it returns the last sticky battery intent,
      // or null if there is none.
      Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      // EXTRA_PLUGGED is 0 on battery and a nonzero plug type on AC, USB or wireless, so any power
      // source counts as plugged in.
      boolean plugged = battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
      NetworkInfo network = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      return plugged && network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
   }

   /**
    * No list of branded channels ships with the app, so no channel counts as branded.
    */
   public static boolean isBrandedChannel(String owner) {
      return false;
   }

   /** "manufacturer model", e.g. "samsung GT-I9100". */
   public static String getDeviceInfo(Context context) {
      return Build.MANUFACTURER + " " + Build.MODEL;
   }

   /**
    * The upper-case country of the mobile network, or of the default locale when there is none.
    */
   public static String getCountryCode(Context context) {
      TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      // getNetworkCountryIso gives the network's country in lower case, and is empty when no
      // network is registered; in that case the locale's country is used.
      String country = telephony != null ? telephony.getNetworkCountryIso() : null;
      if(TextUtils.isEmpty(country)) {
         country = Locale.getDefault().getCountry();
      }
      return normalizeCountry(country);
   }

   public static String normalizeCountry(String country) {
      // Locale.US keeps the result free of locale rules such as the Turkish dotted capital I.
      return country.toUpperCase(Locale.US);
   }

   /**
    * Lower case, with the old codes Java still returns mapped to the current ones: iw to he, in to
    * id, ji to yi.
    */
   public static String normalizeLanguage(String language) {
      // Lower-cased with Locale.US for the same reason as normalizeCountry, so "IW" becomes "iw"
      // before the checks and also maps to "he".
      language = language.toLowerCase(Locale.US);
      if("iw".equals(language)) {
         return "he";
      } else if("in".equals(language)) {
         return "id";
      } else if("ji".equals(language)) {
         return "yi";
      }
      return language;
   }

   /** The manifest versionName. */
   public static String getAppVersion(Context context) {
      try {
         return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
         // The app's own package is installed while it runs, so this exception is not expected; it
         // is rethrown unchecked rather than returned as null.
         throw new IllegalStateException(e);
      }
   }

   /** Milliseconds as "m:ss", or "h:mm:ss" from one hour on. Example: 83000 gives "1:23". */
   public static String formatTime(long millis) {
      return formatDuration(millis / 1000L);
   }

   /** Seconds as "m:ss", or "h:mm:ss" from one hour on. Example: 3723 gives "1:02:03". */
   public static String formatDuration(long seconds) {
      // Hours do not wrap at 24: 90000 seconds gives "25:00:00".
      long hours = seconds / 3600L;
      // Division comes before the modulo: 3723 / 60 is 62, and 62 % 60 leaves the 2 minutes past
      // the hour.
      long minutes = seconds / 60L % 60L;
      long secs = seconds % 60L;
      // Locale.US keeps ASCII digits whatever the device locale.
      return hours > 0L
            ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
            : String.format(Locale.US, "%d:%02d", minutes, secs);
   }
}
