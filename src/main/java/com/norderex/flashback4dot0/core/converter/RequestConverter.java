/*
 * A single request conversion step, which reports failure with ConverterException.
 */
package com.norderex.flashback4dot0.core.converter;

/**
 * Turns a request from the form callers use into the form a requester needs.
 */
public interface RequestConverter<S, T> {
    T convertRequest(S request) throws ConverterException;
}
