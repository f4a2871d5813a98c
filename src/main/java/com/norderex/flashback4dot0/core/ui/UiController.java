package com.norderex.flashback4dot0.core.ui;

/**
 * A screen controller that restarts its content when a status row's retry is tapped.
 */
public interface UiController extends StatusFactory {
}
