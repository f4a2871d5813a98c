package com.google.android.plus1;

/**
 * Optional hook of PlusOneController for pending-operation listeners. No controller sets one yet.
 */
public interface PlusOneUpdater
{
}
