/*
 * Holds the +1 service's answer for one account as public final fields. The only constructor sets
 * valid to true, so every instance reports valid. toString shows signedUp and displayName but
 * leaves out the picture address.
 */
package com.google.android.plus1;

/**
 * What the +1 service says of the account: whether it has signed up for +1, and its name and
 * picture there. Every status is built from the service's answer, so it is valid: the account is
 * known to the service, signed up or not.
 */
public final class AccountStatus
{
  public final boolean signedUp;
  public final String displayName;
  public final String profileImageUrl;
  public final boolean valid;

  public AccountStatus(boolean signedUp, String displayName, String profileImageUrl)
  {
    this.signedUp = signedUp;
    this.displayName = displayName;
    this.profileImageUrl = profileImageUrl;
    this.valid = true;
  }

  @Override
  public final String toString()
  {
    return "AccountStatus[signedUp=" + this.signedUp + ", displayName=" + this.displayName + "]";
  }
}
