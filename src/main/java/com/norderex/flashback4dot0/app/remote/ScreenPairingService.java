package com.norderex.flashback4dot0.app.remote;

import java.util.Collections;
import java.util.List;

/**
 * The TV screens this device is paired with, which the pairing screens list. Pairing a screen
 * needs the TV remote library, which this app does not have yet: until a TV is paired the list is
 * empty.
 */
public final class ScreenPairingService {

    /**
     * The names of the paired screens, in the order they were paired.
     */
    public List getScreens() {
        return Collections.EMPTY_LIST;
    }
}
