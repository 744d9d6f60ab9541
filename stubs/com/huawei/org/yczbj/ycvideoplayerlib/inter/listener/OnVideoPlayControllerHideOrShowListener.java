/*
 * Stand-in for the YC video player (the maker's repackaged build of the
 * ycvideoplayerlib library, absent from the checkout): 
 * OnVideoPlayControllerHideOrShowListener is told when the controller shows or hides its bars.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.inter.listener;

/**
 * Told when the controller's bars appear or disappear.
 */
public interface OnVideoPlayControllerHideOrShowListener {

    void onVisibilityChanged(boolean isVisible);
}
