/*
 * Stand-in for the HMS network framework's ContextUtil (maker SDK, not served by any registry):
 * holds the application context the network kit works with.
 */
package com.huawei.hms.framework.network.util;

import android.content.Context;

public final class ContextUtil {
    private static volatile Context context;

    private ContextUtil() {
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Keeps the application context, so no Activity is held; null is ignored.
     */
    public static void setContext(Context newContext) {
        if (newContext != null) {
            Context application = newContext.getApplicationContext();
            context = application != null ? application : newContext;
        }
    }
}
