/*
 * SystemUiController calls this when a hidden navigation bar is shown again.
 */
package com.norderex.flashback4dot0.coreicecream.ui;

public interface SystemUiListener {
    void onUiRevealed();
}
