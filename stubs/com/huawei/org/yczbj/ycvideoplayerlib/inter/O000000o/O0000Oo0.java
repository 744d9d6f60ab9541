/*
 * Stand-in for the YC video player (the maker's repackaged, partly renamed build of the
 * ycvideoplayerlib library, absent from the checkout): 
 * O0000Oo0 is told when the controller shows or hides its bars.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.inter.O000000o;

/**
 * Told when the controller's bars appear or disappear.
 */
public interface O0000Oo0 {

    void O000000o(boolean isVisible);
}
