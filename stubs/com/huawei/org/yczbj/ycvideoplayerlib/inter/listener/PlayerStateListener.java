/*
 * Stand-in for the YC video player (the maker's repackaged build of the
 * ycvideoplayerlib library, absent from the checkout): 
 * PlayerStateListener, the completion and play/pause listeners in one.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.inter.listener;

/**
 * Told of previous/next requests, of the end of a video, and of play and pause.
 */
public interface PlayerStateListener extends OnCompletedListener, OnPlayOrPauseListener {
}
