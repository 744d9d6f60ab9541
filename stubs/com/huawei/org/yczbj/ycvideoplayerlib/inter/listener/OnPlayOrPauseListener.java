/*
 * Stand-in for the YC video player (the maker's repackaged build of the
 * ycvideoplayerlib library, absent from the checkout): 
 * OnPlayOrPauseListener, the play/pause listener.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.inter.listener;

import com.huawei.org.yczbj.ycvideoplayerlib.player.VideoPlayer;

/**
 * Told when the player starts playing or stops (pause, end).
 */
public interface OnPlayOrPauseListener {

    void onPlayPause(boolean isPlaying, VideoPlayer player);
}
