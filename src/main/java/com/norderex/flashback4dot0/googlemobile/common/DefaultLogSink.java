/*
 * A LogSink implementation with no members of its own.
 */
package com.norderex.flashback4dot0.googlemobile.common;

public final class DefaultLogSink implements LogSink {
}
