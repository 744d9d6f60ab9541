package com.huawei.hwebgappstore.util;

import android.content.Context;

/**
 * Older name of the DensityUtil2 helpers.
 */
public final class DensityUtil extends DensityUtil2 {
    private DensityUtil() {
    }

    public static int toPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
