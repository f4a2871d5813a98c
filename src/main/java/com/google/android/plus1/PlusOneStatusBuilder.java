/*
 * Mutable fields, filled one by one; they are false or null until set.
 */
package com.google.android.plus1;

/**
 * Collects the parts of an AccountStatus while a sign-up state answer is read.
 */
final class PlusOneStatusBuilder
{
  boolean signedUp;
  String displayName;
  String profileImageUrl;
}
