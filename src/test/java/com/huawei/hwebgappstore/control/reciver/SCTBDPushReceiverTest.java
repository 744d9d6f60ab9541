/*
 * Broadcasts the push service's message action and checks that the receiver posts one notification
 * with the message's title and description. The notification's content intent must start the home
 * activity with the messages layout visible. The notification-click action must start the home
 * activity as well, and the message case is repeated with no activity open. The message_string
 * extra is JSON whose custom_content field is itself a JSON string, hence the double escaping.
 */
package com.huawei.hwebgappstore.control.reciver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/**
 * A push message broadcast while the hub is open: it becomes a notification with the message's
 * title and text, whose tap opens the hub on its messages tab; a tap on a notification the push
 * service showed opens the hub too.
 */
@RunWith(RobolectricTestRunner.class)
public class SCTBDPushReceiverTest {

    /**
     * A fresh backend per test, reachable while the activities start.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Runs the application's enterprise SDK setup before each test, ahead of any broadcast.
        SCTApplication.getInstance().initEnterpriseSdks();
    }

    @Test
    public void aPushBecomesANotificationThatOpensTheMessagesTab() throws Exception {
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the push service's broadcast reaches the receiver the manifest declares
        home.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string",
                "{\"title\":\"Service reply\",\"description\":\"We called you\","
                + "\"custom_content\":\"{\\\"message\\\":\\\"We called you\\\",\\\"messageId\\\":\\\"p1\\\"}\"}"));
        // Draining the looper delivers the broadcast and lets the notification be posted before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so the single broadcast is not posted twice.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Service reply", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("We called you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The pending intent's saved intent is what a tap on the notification would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivityHome.class.getName(), tap.getComponent().getClassName());

        // A new home activity is built from that intent, as the system would on a tap.
        MainActivityHome opened = Robolectric.buildActivity(MainActivityHome.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A visible messages layout shows that the intent selected the messages tab.
        assertTrue(opened.findViewById(R.id.main_message_layout).getVisibility() == View.VISIBLE);

        // a tap on a notification the push service showed opens the hub as well
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Earlier starts were cleared just before, so the next started activity can only come from
        // this click broadcast.
        home.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivityHome.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushWhileNoScreenIsOpenBecomesANotification() {
        // The broadcast goes out from the application context with no activity built.
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string",
                "{\"title\":\"Service reply\",\"description\":\"We called you\","
                + "\"custom_content\":\"{\\\"message\\\":\\\"We called you\\\",\\\"messageId\\\":\\\"p2\\\"}\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is still posted, with the message's title.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Service reply", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
