/*
 * Stand-in for the Baidu push service (third-party push service, not rebuilt). The push server
 * cannot be reached from here: the service never binds, so no tags are stored with it and no
 * message, bind or tag callback reaches the app's PushMessageReceiver.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.List;

public final class PushManager {
    private static final String TAG = "PushManager";

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i(TAG, "push server cannot be reached; not bound");
    }

    public static void setTags(Context context, List<String> tags) {
        Log.i(TAG, "not bound; tags not set: " + tags);
    }

    public static void listTags(Context context) {
        Log.i(TAG, "not bound; no tags to list");
    }
}
