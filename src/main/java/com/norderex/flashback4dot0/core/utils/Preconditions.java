/*
 * Guards that throw for bad arguments, state and references. Each failure maps to one exception
 * type: a null reference to NullPointerException, a false argument or an empty string to
 * IllegalArgumentException, and false state to IllegalStateException. The forms that return their
 * input let a check wrap an assignment.
 */
package com.norderex.flashback4dot0.core.utils;

import android.text.TextUtils;

/**
 * Argument and state checks in the style of Guava's Preconditions, plus checkNotEmpty for strings.
 * Each check returns normally or throws; the message, when given, becomes the exception message.
 */
public final class Preconditions {
   private Preconditions() {}

   public static <T> T checkNotNull(T reference) {
      if(reference == null) {
         throw new NullPointerException();
      }
      return reference;
   }

   /**
    * The message is turned into text only on failure, so passing an object costs no string
    * building while the check holds.
    */
   public static <T> T checkNotNull(T reference, Object message) {
      if(reference == null) {
         // String.valueOf turns a null message into the text "null" rather than failing a second
         // time.
         throw new NullPointerException(String.valueOf(message));
      }
      return reference;
   }

   public static void checkArgument(boolean expression) {
      if(!expression) {
         throw new IllegalArgumentException();
      }
   }

   public static void checkArgument(boolean expression, Object message) {
      if(!expression) {
         throw new IllegalArgumentException(String.valueOf(message));
      }
   }

   public static void checkState(boolean expression) {
      if(!expression) {
         throw new IllegalStateException();
      }
   }

   public static void checkState(boolean expression, Object message) {
      if(!expression) {
         throw new IllegalStateException(String.valueOf(message));
      }
   }

   /**
    * Null and "" both fail with IllegalArgumentException.
    */
   public static String checkNotEmpty(String string) {
      // TextUtils.isEmpty treats null and zero length alike; whitespace such as " " passes.
      if(TextUtils.isEmpty(string)) {
         throw new IllegalArgumentException();
      }
      return string;
   }

   public static String checkNotEmpty(String string, Object message) {
      if(TextUtils.isEmpty(string)) {
         throw new IllegalArgumentException(String.valueOf(message));
      }
      return string;
   }
}
