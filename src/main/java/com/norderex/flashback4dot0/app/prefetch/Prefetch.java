/*
 * An immutable prefetch candidate or existing download: its target file, network URI, size, source
 * and 1-based position in the source's list. Instances come either from a finished length lookup
 * through create or from a stored Transfer through fromTransfer, and both paths go through the
 * same constructor checks. Equality and hashing use only the file path and the size. So a
 * candidate equals any entry with the same path and size, whatever its source or index.
 */
package com.norderex.flashback4dot0.app.prefetch;

import com.norderex.flashback4dot0.core.transfer.Transfer;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.io.File;

public final class Prefetch
{
  /**
   * Prefetch source.
   */
  public enum Source
  {

    /**
     * Watch later prefetch source.
     */
    WATCH_LATER,

    /**
     * Subscriptions prefetch source.
     */
    SUBSCRIPTION;
  }

  public final String filePath;
  public final String networkUri;
  public final long sizeInBytes;
  public final Source source;
  public final int index;

  private Prefetch(String filePath, String networkUri, long sizeInBytes,
      Source source, int index)
  {
    this.filePath = Preconditions.checkNotNull(filePath, "filePath can't be null");
    this.networkUri = Preconditions.checkNotNull(networkUri, "networkUri can't be null");
    this.source = Preconditions.checkNotNull(source, "source can't be null");
    this.index = index;

    // A positive size is required, so a zero or missing length never becomes a prefetch.
    Preconditions.checkArgument(sizeInBytes > 0, "sizeInBytes can't be <= 0");
    this.sizeInBytes = sizeInBytes;
  }

  public static Prefetch fromTransfer(Transfer transfer)
  {
    String filePath = transfer.filePath;
    String networkUri = transfer.networkUri;
    // A transfer with no stored size reads as 0 here and then fails the size check in the
    // constructor.
    long sizeInBytes = transfer.properties.getLong("size", 0L);
    // If the stored source name isn't a Source constant, valueOf throws IllegalArgumentException.
    Source source = Source.valueOf(transfer.properties.getString("source"));
    int index = transfer.properties.getInt("index", 0);

    return new Prefetch(filePath, networkUri, sizeInBytes, source, index);
  }

  public static Prefetch create(String filePath, String networkUri,
      long sizeInBytes, Source source, int index)
  {
    return new Prefetch(filePath, networkUri, sizeInBytes, source, index);
  }

  @Override
  public final boolean equals(Object o)
  {
    boolean result = false;

    if (o instanceof Prefetch)
    {
      Prefetch other = (Prefetch)o;
      // Source and index are left out, so the same file and size found through both sources
      // compare equal.
      if (filePath.equals(other.filePath) && sizeInBytes == other.sizeInBytes)
      {
        result = true;
      }
    }

    return result;
  }

  @Override
  public final int hashCode()
  {
    int result = 17;
    result = 31 * result + filePath.hashCode();
    // Folds the 64-bit size into 32 bits. For example, 5,000,000,000 (0x12A05F200) gives
    // 0x2A05F200 ^ 0x1 = 0x2A05F201.
    result = 31 * result + (int)(sizeInBytes ^ (sizeInBytes >>> 32));
    return result;
  }

  @Override
  public final String toString()
  {
    return "[Prefetch: " + filePath + ", " + sizeInBytes + ", " + source + "]";
  }

  /**
   * Returns true if the file exists and was last modified more than 30 days ago.
   */
  public static boolean isStale(String filePath)
  {
    // The 1000L keeps the product in long arithmetic, because 30 days is 2,592,000,000 ms, which
    // would overflow an int.
    long thirtyDaysMs = 1000L * 60 * 60 * 24 * 30;
    File file = new File(filePath);
    return file.exists() &&
        System.currentTimeMillis() - file.lastModified() > thirtyDaysMs;
  }
}
