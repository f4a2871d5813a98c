/*
 * Static helpers that log under one tag, each asking LogHelper first. Warnings and errors always
 * print, and debug and info lines print only when the tag's level allows. log(message) and debug
 * write the same debug line.
 */
package com.google.android.plus1;

import android.util.Log;

/**
 * The log of the +1 button, under the tag "PlusOneButton".
 */
final class PlusOneLog
{
  private static final String TAG = "PlusOneButton";

  static void log(String message)
  {
    if (LogHelper.isLoggable(TAG, Log.DEBUG))
      Log.d(TAG, message);
  }

  /**
   * Logs a failure, with its cause when one is given.
   */
  static void log(String message, Throwable cause)
  {
    if (LogHelper.isLoggable(TAG, Log.ERROR))
      Log.e(TAG, message, cause);
  }

  static void debug(String message)
  {
    if (LogHelper.isLoggable(TAG, Log.DEBUG))
      Log.d(TAG, message);
  }

  static void info(String message)
  {
    if (LogHelper.isLoggable(TAG, Log.INFO))
      Log.i(TAG, message);
  }

  static void warn(String message)
  {
    if (LogHelper.isLoggable(TAG, Log.WARN))
      Log.w(TAG, message);
  }

  /**
   * Logs a warning with the exception's stack trace, unlike warn.
   */
  static void logException(String message, Exception e)
  {
    if (LogHelper.isLoggable(TAG, Log.WARN))
      Log.w(TAG, message, e);
  }
}
