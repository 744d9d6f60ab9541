/*
 * Stand-in for the Baidu push custom notification style (third-party push service, not rebuilt):
 * the app's layout and the ids of its icon, title and text views; nothing is ever pushed, so it is
 * never used.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder extends PushNotificationBuilder {

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
    }

    public void setLayoutDrawable(int drawable) {
    }
}
