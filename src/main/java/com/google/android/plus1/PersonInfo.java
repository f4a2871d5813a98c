package com.google.android.plus1;

import com.google.common.base.Objects;

/**
 * Someone who has +1'd a URI: the name shown and the address of their picture.
 */
public final class PersonInfo
{
  public final String displayName;
  public final String thumbnailUrl;

  public PersonInfo(String paramString1, String paramString2)
  {
    this.displayName = paramString1;
    this.thumbnailUrl = paramString2;
  }

  @Override
  public final boolean equals(Object paramObject)
  {
    if (!(paramObject instanceof PersonInfo))
      return false;
    PersonInfo localPersonInfo = (PersonInfo)paramObject;
    return Objects.equal(this.displayName, localPersonInfo.displayName) && Objects.equal(this.thumbnailUrl, localPersonInfo.thumbnailUrl);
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
