/*
 * Stand-in for the YC video player (the maker's repackaged build of the
 * ycvideoplayerlib library, absent from the checkout): 
 * VideoPlayerUtils is its utility class.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Player utilities.
 */
public class VideoPlayerUtils {

    private VideoPlayerUtils() {
    }

    /**
     * The activity behind the context (unwrapping context wrappers), or null.
     */
    public static Activity scanForActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = current instanceof ContextWrapper ? ((ContextWrapper) current).getBaseContext() : null;
        }
        return null;
    }
}
