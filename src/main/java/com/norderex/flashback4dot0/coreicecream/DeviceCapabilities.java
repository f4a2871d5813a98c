/*
 * Answers the Capabilities questions from the device's configuration, display metrics and
 * ActivityManager, and loads a font from assets once, when constructed.
 */
package com.norderex.flashback4dot0.coreicecream;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.norderex.flashback4dot0.core.Capabilities;
import com.norderex.flashback4dot0.core.utils.Util;

public class DeviceCapabilities implements Capabilities {
   private Typeface typeface;

   public DeviceCapabilities(Context context) {
      // If the asset can't be loaded, createFromAsset throws and getTypeface then returns null.
      try {
         this.typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
      } catch (RuntimeException e) {
         this.typeface = null;
      }

   }

   @Override
   public final boolean isLargeTablet(Context context) {
      // Needs a smallest width of at least 720dp and a device not flagged by
      // Util.isExcludedDevice.
      return context.getResources().getConfiguration().smallestScreenWidthDp >= 720 && !Util.isExcludedDevice();
   }

   @Override
   public final boolean isTablet(Context context) {
      Configuration configuration = context.getResources().getConfiguration();
      // Either check suffices: a 360dp phone of 1080x1920 pixels counts as a tablet through
      // hasLargeScreen, since its shorter side is 1080.
      return this.hasLargeScreen(context) || configuration.smallestScreenWidthDp >= 600;
   }

   @Override
   public final boolean hasLargeScreen(Context context) {
      DisplayMetrics displayMetrics = new DisplayMetrics();
      ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
      // Uses raw pixels, not dp; taking the shorter side makes the answer independent of
      // orientation.
      return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) >= 720;
   }

   @Override
   public final boolean hasLargeMemory(Context context) {
      // The large memory class is the heap limit in megabytes for apps that ask for a large heap.
      return ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass() >= 128;
   }

   @Override
   public final boolean isHardwareAccelerated(View view) {
      return view.isHardwareAccelerated();
   }

   @Override
   public final Typeface getTypeface() {
      return this.typeface;
   }
}
