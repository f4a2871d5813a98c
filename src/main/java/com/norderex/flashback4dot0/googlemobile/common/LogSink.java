package com.norderex.flashback4dot0.googlemobile.common;

/**
 * Declares no methods. Log holds a DefaultLogSink as its sink.
 */
public interface LogSink {
}
