package com.huawei.hwebgappstore.util;

import com.huawei.hwebgappstore.SCTApplication;

import java.security.SecureRandom;

/**
 * Ids of the app's status-bar notifications.
 */
public final class NotificationUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private NotificationUtil() {
    }

    /**
     * A new notification channel id of this many letters and digits.
     */
    public static String createChannelId(int length) {
        return RandomUtils.randomString("abcdefghijklmnopqrstuvwxyz0123456789", length);
    }

    /**
     * A new notification id below the bound, kept in SCTApplication.statusCodes so the message
     * screens can cancel the notification once its message is opened.
     */
    public static int createNotificationId(int bound) {
        int id = RANDOM.nextInt(bound);
        synchronized (SCTApplication.statusCodes) {
            SCTApplication.statusCodes.add(id);
        }
        return id;
    }
}
