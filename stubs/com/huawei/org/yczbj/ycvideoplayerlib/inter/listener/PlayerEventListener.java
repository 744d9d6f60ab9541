/*
 * Stand-in for the YC video player (the maker's repackaged build of the
 * ycvideoplayerlib library, absent from the checkout): 
 * PlayerEventListener, every player event in one listener.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.inter.listener;

/**
 * Told of play, pause and end, and of the display mode; set as a controller's play/pause
 * listener it also gets onPlayerStart, onPlayerPause and onPlayerComplete.
 */
public interface PlayerEventListener extends OnPlayerTypeListener, OnPlayOrPauseListener {

    void onPlayerStart();

    void onPlayerPause();

    void onPlayerComplete();
}
