package com.norderex.flashback4dot0.app.remote;

/**
 * The session with the TV screen that plays the videos of the watch screen. A session needs a
 * paired TV: until one is paired there is no session and the helper does nothing observable.
 */
public final class CastSessionHelper {
}
