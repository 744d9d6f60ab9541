/*
 * Stand-in for the HMS network framework's common IoUtils (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.common;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    private static final String TAG = "IoUtils";

    private IoUtils() {
    }

    /**
     * Closes quietly; null is ignored and a failure is only logged.
     */
    public static void closeSecure(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.w(TAG, "close failed", e);
        }
    }
}
