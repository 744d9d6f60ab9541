/*
 * Stand-in for the Facebook SDK entry point (third-party sign-in/share SDK, not rebuilt): there is
 * nothing to set up; no events are logged to Facebook and nothing is fetched from it.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }

    public static void fullyInitialize() {
    }

    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }
}
