/*
 * One call carries the URI, the new state and the abuse token; failures are thrown back to the
 * caller.
 */
package com.google.android.plus1;

import android.net.Uri;

import java.io.IOException;

/**
 * What a +1 button tells its controller when the viewer +1's or un-+1's a URI.
 */
public interface ListenerHandle
{
  void onPlusOneUpdate(Uri uri, boolean plusOned, String abuseToken) throws IOException, PlusOneReader.PlusOneException;
}
