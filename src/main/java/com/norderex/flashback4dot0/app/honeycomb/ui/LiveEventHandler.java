/*
 * A single entry point that loads one or more feed requests, passed as varargs, into a list of
 * live events.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import com.norderex.flashback4dot0.core.async.GDataRequest;

/**
 * Loads a feed of live events into a list.
 */
public interface LiveEventHandler {

    void load(GDataRequest... requests);
}
