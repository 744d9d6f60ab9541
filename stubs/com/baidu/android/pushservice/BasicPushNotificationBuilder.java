/*
 * Stand-in for the Baidu push default notification style (third-party push service, not rebuilt).
 */
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder extends PushNotificationBuilder {
}
