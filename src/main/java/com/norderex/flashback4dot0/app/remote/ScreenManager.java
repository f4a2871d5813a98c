package com.norderex.flashback4dot0.app.remote;

import com.google.android.ytremote.model.PairingCode;
import com.norderex.flashback4dot0.core.async.Callback;

/**
 * The TV screens this device is paired with. Results are lists of {@link CloudScreenEntry}, or
 * for pair the new screen's entry keyed by its pairing code.
 */
public interface ScreenManager {

    /**
     * Pairs the screen showing the code and saves it under the name (null or empty: its own or
     * a default one).
     */
    void pair(String screenName, PairingCode code, Callback callback);

    /**
     * The saved screens that are available now.
     */
    void loadScreens(Callback callback);

    /**
     * All saved screens.
     */
    void loadSavedScreens(Callback callback);
}
