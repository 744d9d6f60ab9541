package com.huawei.hwebgappstore.util;

import android.app.Activity;

/**
 * Older name of the DensityUtil2 helpers.
 */
public final class DisplayUtil extends DensityUtil2 {
    private DisplayUtil() {
    }

    /**
     * Width and height of the screen in pixels, in that order.
     */
    public static int[] getDisplay(Activity activity) {
        return getScreenSize(activity);
    }
}
