/*
 * Stand-in for the Baidu push notification style (third-party push service, not rebuilt): nothing
 * is ever pushed, so no notification is built with these settings.
 */
package com.baidu.android.pushservice;

public abstract class PushNotificationBuilder {

    public void setStatusbarIcon(int icon) {
    }

    public void setNotificationFlags(int flags) {
    }

    public void setNotificationDefaults(int defaults) {
    }
}
