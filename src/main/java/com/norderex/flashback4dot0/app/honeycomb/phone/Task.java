/*
 * A single unit of work without arguments, run by calling execute.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

/**
 * A piece of work the home screen runs later.
 */
interface Task {
  void execute();
}
