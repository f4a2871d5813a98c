/*
 * Builds localized relative-time labels from resources. format(Date) picks one unit by stepping
 * through thresholds and passes the truncated count to quantity, which chooses the plural form.
 * format(LiveEvent) chooses among the live, scheduled and ended texts, and uses format(Date) for
 * the ended case.
 */
package com.norderex.flashback4dot0.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.LiveEvent;

import java.util.Date;

/**
 * Turns dates into short texts relative to now, such as "3 hours ago".
 */
public final class TimeFormatter {
   private TimeFormatter() {}

   /**
    * The time since date in its largest whole unit: minutes under an hour, hours under a day,
    * days under a month (30 days), months under a year (365 days), else years. Under a minute,
    * and dates in the future, read as "just now".
    */
   public static String format(Date date, Resources resources) {
      // Integer division in the branches below truncates: 119 seconds is 1 minute and 47 hours is
      // 1 day.
      long elapsed = System.currentTimeMillis() - date.getTime();
      if(elapsed < DateUtils.MINUTE_IN_MILLIS) {
         return resources.getString(R.string.time_just_now);
      } else if(elapsed < DateUtils.HOUR_IN_MILLIS) {
         return quantity(resources, R.plurals.minutes_ago, elapsed / DateUtils.MINUTE_IN_MILLIS);
      } else if(elapsed < DateUtils.DAY_IN_MILLIS) {
         return quantity(resources, R.plurals.hours_ago, elapsed / DateUtils.HOUR_IN_MILLIS);
      } else if(elapsed < 30L * DateUtils.DAY_IN_MILLIS) {
         return quantity(resources, R.plurals.days_ago, elapsed / DateUtils.DAY_IN_MILLIS);
      } else if(elapsed < DateUtils.YEAR_IN_MILLIS) {
         // Months are counted in 30-day blocks. DateUtils.YEAR_IN_MILLIS is 52 weeks, which is 364
         // days, so 363 days reads as 12 months and 364 days as 1 year.
         return quantity(resources, R.plurals.months_ago, elapsed / (30L * DateUtils.DAY_IN_MILLIS));
      } else {
         return quantity(resources, R.plurals.years_ago, elapsed / DateUtils.YEAR_IN_MILLIS);
      }
   }

   /**
    * "Live now" while on air. Before the start, the scheduled date and time; after the end, how
    * long ago it ended. Without the needed date the text is empty.
    */
   public static String format(Context context, LiveEvent event) {
      Resources resources = context.getResources();
      if(event.isLiveNow()) {
         return resources.getString(R.string.live_now);
      } else if(event.isUpcoming()) {
         // FORMAT_SHOW_DATE | FORMAT_SHOW_TIME gives both parts in the device's locale and its 12-
         // or 24-hour setting.
         return event.start == null ? "" : resources.getString(R.string.live_starts,
               DateUtils.formatDateTime(context, event.start.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
      } else {
         // An event that is neither live nor upcoming is treated as ended.
         return event.end == null ? "" : format(event.end, resources);
      }
   }

   private static String quantity(Resources resources, int id, long count) {
      // The count is passed twice: once as the quantity that picks the plural form and once as the
      // number put into it.
      int n = (int)count;
      return resources.getQuantityString(id, n, Integer.valueOf(n));
   }
}
