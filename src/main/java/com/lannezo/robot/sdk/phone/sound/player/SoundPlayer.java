package com.lannezo.robot.sdk.phone.sound.player;

import android.os.Handler;

/**
 * Holds the handler SoundManager listens on for the end of a played sound.
 */
public class SoundPlayer {
    /**
     * Set once at construction and never replaced.
     */
    private final Handler handler;

    public SoundPlayer(Handler handler) {
        this.handler = handler;
    }
}
