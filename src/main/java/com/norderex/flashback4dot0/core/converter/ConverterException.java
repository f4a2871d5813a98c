/*
 * Signals a conversion failure, either with its own message or by wrapping the exception that
 * caused it.
 */
package com.norderex.flashback4dot0.core.converter;

/**
 * A request or response that cannot be converted.
 */
public class ConverterException extends Exception {

    public ConverterException(String message) {
        super(message);
    }

    public ConverterException(Throwable cause) {
        super(cause);
    }
}
