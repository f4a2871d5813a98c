/*
 * Controller states, matching a stopped, started-but-paused or resumed activity.
 */
package com.norderex.flashback4dot0.coreicecream;

enum LifecycleState {
   STOPPED,
   PAUSED,
   RESUMED;
}
