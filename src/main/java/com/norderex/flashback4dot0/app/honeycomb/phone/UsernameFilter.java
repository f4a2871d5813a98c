/*
 * Matches subscriptions whose username equals the one given at construction, compared
 * case-sensitively.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.core.model.Subscription;
import com.norderex.flashback4dot0.core.utils.Predicate;

/**
 * Filter that matches subscriptions on their username.
 *
 */
final class UsernameFilter implements Predicate {

  final GuideLayer owner;
  private String username;

  public UsernameFilter(GuideLayer owner, String username) {
    this.owner = owner;
    this.username = username;
  }

  @Override
  public boolean test(Object obj) {
    Subscription s = (Subscription) obj;
    // A subscription with a null username throws NullPointerException here; a null filter username
    // matches no non-null username.
    return s.username.equals(username);
  }
}
