/*
 * Takes an Object, so any narrowing of the type is left to each implementation.
 */
package com.norderex.flashback4dot0.core.utils;

/**
 * A yes/no test on one object.
 */
public interface Predicate {
   boolean test(Object o);
}
