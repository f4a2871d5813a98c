package com.google.android.plus1;

import android.util.Log;

/**
 * The log of the +1 button, under the tag "PlusOneButton".
 */
final class PlusOneLog
{
  private static final String TAG = "PlusOneButton";

  static void log(String paramString)
  {
    if (LogHelper.isLoggable(TAG, Log.DEBUG))
      Log.d(TAG, paramString);
  }

  /**
   * Logs a failure, with its cause when one is given.
   */
  static void log(String paramString, Throwable paramThrowable)
  {
    if (LogHelper.isLoggable(TAG, Log.ERROR))
      Log.e(TAG, paramString, paramThrowable);
  }

  static void debug(String paramString)
  {
    if (LogHelper.isLoggable(TAG, Log.DEBUG))
      Log.d(TAG, paramString);
  }

  static void info(String paramString)
  {
    if (LogHelper.isLoggable(TAG, Log.INFO))
      Log.i(TAG, paramString);
  }

  static void warn(String paramString)
  {
    if (LogHelper.isLoggable(TAG, Log.WARN))
      Log.w(TAG, paramString);
  }

  static void logException(String paramString, Exception paramException)
  {
    if (LogHelper.isLoggable(TAG, Log.WARN))
      Log.w(TAG, paramString, paramException);
  }
}
