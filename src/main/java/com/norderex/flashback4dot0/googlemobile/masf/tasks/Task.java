/*
 * One unit of work, run by calling execute with no arguments or result.
 */
package com.norderex.flashback4dot0.googlemobile.masf.tasks;

public interface Task {
    void execute();
}
