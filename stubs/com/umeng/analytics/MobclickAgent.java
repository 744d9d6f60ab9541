/*
 * Stand-in for the Umeng analytics agent (third-party analytics service, not rebuilt): page and
 * session events are accepted and recorded nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
