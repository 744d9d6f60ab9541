/*
 * Stand-in for the Baidu push receiver base (third-party push service, not rebuilt): the app
 * subclasses it for push callbacks. With the stand-in PushManager nothing binds, so no bind, unbind
 * or tag results come; a push message or notification broadcast is handed to the app's callbacks.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    private static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    private static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    private static final String ACTION_NOTIFICATION_ARRIVED =
        "com.baidu.android.pushservice.action.notification.ARRIVED";

    /**
     * A message: its text under "message_string"; a notification: its title and text under
     * "notification_title" and "notification_content"; both: the custom content under
     * "extra_extra_custom_content".
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String custom = intent.getStringExtra("extra_extra_custom_content");
        String title = intent.getStringExtra("notification_title");
        String text = intent.getStringExtra("notification_content");
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent.getStringExtra("message_string"), custom);
        } else if (ACTION_NOTIFICATION_CLICK.equals(intent.getAction())) {
            onNotificationClicked(context, title, text, custom);
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(intent.getAction())) {
            onNotificationArrived(context, title, text, custom);
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
        String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
        String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
        String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
        String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
        String customContentString);
}
