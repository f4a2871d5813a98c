/*
 * Declares response conversion that may fail on reading, with IOException, or on content, with
 * ConverterException.
 */
package com.norderex.flashback4dot0.core.converter;

import java.io.IOException;

/**
 * Turns a raw response into the value callers receive.
 */
public interface ResponseConverter<S, T> {
    T convertResponse(S response) throws IOException, ConverterException;
}
