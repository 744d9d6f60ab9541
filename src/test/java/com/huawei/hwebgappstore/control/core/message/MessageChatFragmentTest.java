/*
 * Drives the hub activity under Robolectric against the backend rule. It signs in alice, seeds one
 * staff message in the chatMessages store and opens the chat from the third main-menu tab. It then
 * sends a typed message and deletes it again through the long-press menu. At each step it checks
 * both the backend store (entry count and fields) and the text shown on the page. The main looper
 * is idled by hand, so posted UI work runs only at the points the test chooses.
 */
package com.huawei.hwebgappstore.control.core.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendRule;

/**
 * The chat with the service staff, opened from the messages tab's chat entries: the conversation
 * the server keeps is shown, and a typed message is sent (message/sendMessageToService) and shown
 * with it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageChatFragmentTest {

    /**
     * The backend rule serves the app's requests, and its store is both seeded and inspected by
     * the test.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Sets up the enterprise SDKs before any activity is built, as the app's startup does
        // before the hub.
        SCTApplication.getInstance().initEnterpriseSdks();
        // The seeded message's channelId "alice" ties it to the conversation of the account signed
        // in here.
        CircleTestSupport.signIn(backend, "alice", "10001");
        // createAccount "service" makes this the staff's message, and it is the only entry in the
        // store before the send.
        HomeTestSupport.add(backend, "chatMessages", "{\"messageId\":\"s1\",\"channelId\":\"alice\","
                + "\"createAccount\":\"service\",\"message\":\"How can we help?\",\"createDate\":\"2024-01-01 00:00:00:000\"}");
    }

    @Test
    public void theConversationIsShownAndATypedMessageIsSentIntoIt() throws Exception {
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        // Robolectric's main looper is paused, so the hub's posted setup work runs only when the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The third main-menu tab holds the messages, whose customer-service chat entry is tapped
        // next.
        HomeTestSupport.tap(home.findViewById(R.id.layout_mainmenu_three));
        HomeTestSupport.tapText(home, home.getString(R.string.message_chat_customer_service));
        // waitFor polls until the conversation fetched from the server shows the seeded staff
        // message.
        CircleTestSupport.waitFor(() -> CircleTestSupport.findText(home, "How can we help?") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(home, "How can we help?"));

        EditText content = HomeTestSupport.shown(CircleTestSupport.waitForView(home, R.id.chat_content_et));
        content.setText("My switch reboots");
        // Advances the looper clock two seconds, so delayed tasks posted after the text change
        // have run before send is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeTestSupport.tap(home.findViewById(R.id.sendmessage));

        // The store grows from one entry to two once the send reaches the backend; index 1 is the
        // new message, since the seed sits at 0.
        CircleTestSupport.waitFor(() -> backend.store().list("chatMessages").size() == 2);
        JsonObject sent = backend.store().list("chatMessages").get(1).getAsJsonObject();
        assertEquals("My switch reboots", sent.get("message").getAsString());
        assertEquals("alice", sent.get("channelId").getAsString());
        CircleTestSupport.waitFor(() -> CircleTestSupport.findText(home, "My switch reboots") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(home, "My switch reboots"));
        // A successful send empties the input box.
        assertEquals("", content.getText().toString());

        // a long press on one's own message offers Delete, which takes it off the server and the page
        CircleTestSupport.findText(home, "My switch reboots").performLongClick();
        // Idling lets the long press post its popup, whose content view Robolectric reports as the
        // latest popup window.
        shadowOf(Looper.getMainLooper()).idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        HomeTestSupport.tap(menu.findViewById(R.id.chat_del_current));
        // Back to one entry, the seed, once the server has deleted the sent message.
        CircleTestSupport.waitFor(() -> backend.store().list("chatMessages").size() == 1);
        CircleTestSupport.waitFor(() -> CircleTestSupport.findText(home, "My switch reboots") == null);
    }
}
