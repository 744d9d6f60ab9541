/*
 * Stand-in for the YC video player (the maker's repackaged build of the
 * ycvideoplayerlib library, absent from the checkout): 
 * OnCompletedListener is its completion listener: the controller's previous and
 * next buttons and the end of a video.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.inter.listener;

/**
 * Told when the user asks for the previous or next video, and when a video has played to its end.
 */
public interface OnCompletedListener {

    void onPreviousVideo();

    void onNextVideo();

    /** The video played to its end. */
    void onAutoNext();
}
