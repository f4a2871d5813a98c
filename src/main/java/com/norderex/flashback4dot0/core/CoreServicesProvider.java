package com.norderex.flashback4dot0.core;

/**
 * Supplies the app's background services, as a PlayerHost does.
 */
public interface CoreServicesProvider {
}
