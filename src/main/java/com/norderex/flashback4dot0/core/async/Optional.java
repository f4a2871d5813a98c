/*
 * Immutable holder of a value that may be null. of accepts null, and get returns whatever was
 * stored.
 */
package com.norderex.flashback4dot0.core.async;

/**
 * A look-up's answer, which may be nothing: get returns null then.
 */
public final class Optional<T> {

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<T>(value);
    }

    public final T get() {
        return value;
    }
}
