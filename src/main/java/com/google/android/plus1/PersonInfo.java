/*
 * An immutable pair of name and picture address with value equality, so two entries for the same
 * person match in sets and maps.
 */
package com.google.android.plus1;

import com.google.common.base.Objects;

/**
 * Someone who has +1'd a URI: the name shown and the address of their picture.
 */
public final class PersonInfo
{
  public final String displayName;
  public final String thumbnailUrl;

  public PersonInfo(String displayName, String thumbnailUrl)
  {
    this.displayName = displayName;
    this.thumbnailUrl = thumbnailUrl;
  }

  @Override
  public final boolean equals(Object object)
  {
    // Objects.equal treats two nulls as equal, so entries missing the same fields still match;
    // hashCode uses the same two fields to stay consistent.
    if (!(object instanceof PersonInfo))
      return false;
    PersonInfo other = (PersonInfo)object;
    return Objects.equal(this.displayName, other.displayName) && Objects.equal(this.thumbnailUrl, other.thumbnailUrl);
  }

  @Override
  public final int hashCode()
  {
    return Objects.hashCode(this.displayName, this.thumbnailUrl);
  }

  @Override
  public final String toString()
  {
    return this.displayName;
  }
}
