package com.huawei.hwebgappstore.util;

import android.content.Context;

/**
 * Looks up resource ids by name at run time.
 */
public final class CR {

    private CR() {
    }

    /**
     * The id of the raw resource with this name, 0 when there is none.
     */
    public static int getRawId(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
