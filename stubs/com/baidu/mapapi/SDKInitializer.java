/*
 * Stand-in for the Baidu map SDK initializer (third-party map SDK, not rebuilt): keeps the
 * application context the search stand-ins ask the host's geocoder with; no key check or native
 * library is needed.
 */
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private static volatile Context applicationContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
    }

    /**
     * Null before initialize.
     */
    public static Context getContext() {
        return applicationContext;
    }
}
