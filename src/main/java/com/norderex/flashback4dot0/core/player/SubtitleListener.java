package com.norderex.flashback4dot0.core.player;

public interface SubtitleListener {
    void onActivated();
    void onDeactivated();
    void onSubtitleLoaded();
    void onSubtitleCleared();
}
