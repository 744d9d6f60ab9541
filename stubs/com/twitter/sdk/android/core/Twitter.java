/*
 * Stand-in for the Twitter Kit entry point (third-party share SDK, not rebuilt): there is nothing to
 * set up; no account and no network use.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {
    private Twitter() {
    }

    public static void initialize(Context context) {
    }
}
