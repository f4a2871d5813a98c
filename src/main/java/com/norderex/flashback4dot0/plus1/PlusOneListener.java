/*
 * An empty interface that declares no methods for implementers.
 */
package com.norderex.flashback4dot0.plus1;

public interface PlusOneListener {
}
