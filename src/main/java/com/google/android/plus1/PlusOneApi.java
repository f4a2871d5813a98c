/*
 * Adds the one write, setPlusOne, to PlusOneReader's reads; PlusOneStore extends it, and
 * PlusOneChange.apply sends its change through it.
 */
package com.google.android.plus1;

import android.net.Uri;

import java.io.IOException;

/**
 * A PlusOneReader that also takes the viewer's +1 or un-+1 of a URI.
 */
public interface PlusOneApi extends PlusOneReader
{
  void setPlusOne(Uri uri, boolean plusOned, String abuseToken) throws PlusOneReader.PlusOneException, IOException;
}
