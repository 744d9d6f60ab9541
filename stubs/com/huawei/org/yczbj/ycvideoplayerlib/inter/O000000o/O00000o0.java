/*
 * Stand-in for the YC video player (the maker's repackaged, partly renamed build of the
 * ycvideoplayerlib library, absent from the checkout): 
 * O00000o0 is its player-type listener: full screen, normal, small window.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.inter.O000000o;

/**
 * Told when the player changes its display mode.
 */
public interface O00000o0 {

    /** The player went full screen. */
    void O0000Ooo();

    /** The player went back to its place in the layout. */
    void O0000o0();

    /** The player went to a small window; this player has none. */
    void O0000o00();
}
