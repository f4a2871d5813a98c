/*
 * Something that can be shown to the user as a screen, through its name.
 */
package com.norderex.flashback4dot0.app.remote;

/**
 * A TV screen this device can hand playback to.
 */
public interface ConnectedScreen {

    String getName();
}
