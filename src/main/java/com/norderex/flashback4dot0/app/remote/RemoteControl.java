package com.norderex.flashback4dot0.app.remote;

/**
 * The player of the connected TV screen, as the phone and tablet screens drive it.
 */
public interface RemoteControl {

    /**
     * What the TV's player is doing.
     */
    enum RemotePlayerState {
        UNSTARTED, PLAYING, PAUSED, BUFFERING, ENDED, ADVERTISEMENT
    }

    RemotePlayerState getPlayerState();

    void play();

    void pause();

    /**
     * Plays the next video of the TV's queue.
     */
    void next();

    /**
     * Plays the previous video of the TV's queue.
     */
    void previous();

    /**
     * Raises the TV's volume by one step.
     */
    void volumeUp();

    /**
     * Lowers the TV's volume by one step.
     */
    void volumeDown();
}
