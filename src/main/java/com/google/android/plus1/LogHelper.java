/*
 * WARN and above pass without asking Android; lower levels log only when Log.isLoggable allows
 * them for the tag.
 */
package com.google.android.plus1;

import android.util.Log;

/**
 * Whether the +1 library logs at a level: errors and warnings always, the rest as the tag's
 * log level allows.
 */
final class LogHelper
{
  static boolean isLoggable(String tag, int level)
  {
    return (level >= Log.WARN) || Log.isLoggable(tag, level);
  }
}
