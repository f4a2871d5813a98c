package com.google.android.plus1;

/**
 * Base of the PlusOneApi implementations that talk to the +1 service.
 */
public abstract class BaseApi
{
}
