/*
 * Declares the two app-wide services that every concrete application must supply: the object that
 * signs the user in and the network status. It holds no state of its own.
 */
package com.norderex.flashback4dot0.core;

import android.app.Application;

import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;

/**
 * The application as the library parts see it: who is signed in and whether the network is up.
 */
public abstract class BaseApplication extends Application {

    public abstract UserAuthorizer getUserAuthorizer();

    public abstract NetworkStatus getNetworkStatus();
}
