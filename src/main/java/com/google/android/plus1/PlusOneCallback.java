/*
 * The result comes as a plain Object, so the receiver casts it to the kind of result it asked for.
 */
package com.google.android.plus1;

/**
 * Receives the result of a +1 request: the +1 data of a URI, an account status, or the outcome of
 * an authorization, or else the error that stopped it.
 */
public interface PlusOneCallback
{
  void onResult(Object result);

  void onError(Exception exception);
}
