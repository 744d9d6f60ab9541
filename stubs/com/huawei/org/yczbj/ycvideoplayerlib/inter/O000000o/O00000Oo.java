/*
 * Stand-in for the YC video player (the maker's repackaged, partly renamed build of the
 * ycvideoplayerlib library, absent from the checkout): 
 * O00000Oo is its play/pause listener.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.inter.O000000o;

import com.huawei.org.yczbj.ycvideoplayerlib.player.VideoPlayer;

/**
 * Told when the player starts playing or stops (pause, end).
 */
public interface O00000Oo {

    void onStateChanged(boolean isPlaying, VideoPlayer player);
}
