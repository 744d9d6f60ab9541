/*
 * Stand-in for the YC video player (the maker's repackaged build of the
 * ycvideoplayerlib library, absent from the checkout): 
 * OnPlayerTypeListener, the player-type listener.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.inter.listener;

/**
 * Told when the player goes full screen (the page's scroll layout is hidden) and back.
 */
public interface OnPlayerTypeListener {

    /** The player went full screen. */
    void onScrollShow();

    /** The player went back to its place in the layout. */
    void onScrollHide();
}
