/*
 * Each implementation sends its change through the PlusOneApi it is given, and failures come back
 * as exceptions.
 */
package com.google.android.plus1;

import java.io.IOException;

/**
 * A change waiting to be sent: applied to the +1 service first, and then to the stores.
 */
public interface PlusOneOperation
{
  void apply(PlusOneApi api) throws IOException, PlusOneReader.PlusOneException;
}
