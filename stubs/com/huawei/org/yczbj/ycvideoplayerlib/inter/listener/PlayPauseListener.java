/*
 * Stand-in for the YC video player (the maker's repackaged build of the
 * ycvideoplayerlib library, absent from the checkout): 
 * PlayPauseListener, the mark of a page that plays videos; the callbacks come
 * through the other listeners the page implements.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.inter.listener;

/**
 * A page that plays videos.
 */
public interface PlayPauseListener {
}
