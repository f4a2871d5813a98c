package com.norderex.flashback4dot0.core.converter;

/**
 * Facts about the running app that requests carry. Nothing reads any yet.
 */
public final class AppInfo {
}
