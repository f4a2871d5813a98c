/*
 * A read-only view shared by the +1 service and the stores; both reads may fail with a
 * PlusOneException or an IOException.
 */
package com.google.android.plus1;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Where +1 data and the account status are read from: the +1 service or a store.
 */
public interface PlusOneReader
{
  /**
   * The account's status, or null when the reader has none.
   */
  AccountStatus getAccountStatus() throws PlusOneReader.PlusOneException, IOException;

  /**
   * PlusOneData by Uri for those of the given Uris the reader has.
   */
  Map getPlusOnes(Set uris) throws PlusOneReader.PlusOneException, IOException;

  /**
   * A +1 request that the service or store could not answer.
   */
  public static class PlusOneException extends Exception
  {
    public PlusOneException(String message)
    {
      super(message);
    }

    /**
     * The cause-taking constructor keeps the underlying failure for the stack trace.
     */
    public PlusOneException(String message, Throwable cause)
    {
      super(message, cause);
    }
  }
}
