/*
 * Stand-in for the YC video player (the maker's repackaged, partly renamed build of the
 * ycvideoplayerlib library, absent from the checkout): 
 * O000000o_2 is its player manager under the renamed build's names.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.O000000o;

import com.huawei.org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;

/**
 * The current player, as the renamed build reaches it.
 */
public class O000000o_2 {

    private static final O000000o_2 INSTANCE = new O000000o_2();

    private O000000o_2() {
    }

    /** The instance. */
    public static O000000o_2 O000000o() {
        return INSTANCE;
    }

    /** Releases the current player. */
    public void O00000o0() {
        VideoPlayerManager.getInstance().releaseVideoPlayer();
    }

    /** Takes the back key while the current player is full screen; returns true when it did. */
    public boolean O00000o() {
        return VideoPlayerManager.getInstance().onBackPressed();
    }
}
