package com.norderex.flashback4dot0.app.remote;

/**
 * Finds the TV screens on the local network and routes playback to them. Finding a screen needs the
 * TV remote library, which this app does not have yet: until a TV is paired the router knows no
 * screen and does nothing observable.
 */
public final class SsdpRouter {
}
