/*
 * Calls the chat requests directly, without the chat page. Each request is launched through
 * HomeTestSupport.launch with a plain activity as its context. Its answer is cast to what that
 * request yields: a JSONObject carrying statuscode for send and delete, and a ChatBean list for
 * query. The helpers build beans from ids and reduce results to ids, so whole conversations
 * compare as plain lists.
 */
package com.huawei.hwebgappstore.control.core.message.request;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.model.entity.ChatBean;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/**
 * The chat requests against the replacement backend: what the user sends joins the account's
 * conversation with the staff's answers, which comes back oldest first and pages back from the
 * oldest message shown; deleting takes the chosen messages or the whole conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRequestsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The activity built in setUp; every request is created and launched with it.
     */
    private Context context;

    @Before
    public void setUp() {
        // the enterprise SDKs (the gateway client among them) are set up as the splash does
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        // the chat page's requests run from its activity (the delete shows the progress popup there)
        context = Robolectric.buildActivity(Activity.class).setup().get();
        // Signing in as alice makes her the account whose conversation (channelId "alice") the
        // requests read and change.
        CircleTestSupport.signIn(backend, "alice", "10001");
    }

    @Test
    public void sentMessagesAndStaffAnswersFormTheConversationPagedBackwards() throws Exception {
        send("m1", "hello");
        send("m2", "my switch is down");
        // The staff answer goes straight into the store with a far-future date, so it sorts after
        // the two sent messages.
        backend.store().add("chatMessages", new com.google.gson.JsonParser().parse(
                "{\"messageId\":\"s1\",\"channelId\":\"alice\",\"createAccount\":\"service\",\"message\":\"we call you\","
                        + "\"createDate\":\"2999-01-01 00:00:00:000\"}").getAsJsonObject());

        // An empty lastMessageId asks for the newest page; "m2" asks for what precedes m2, here
        // only m1.
        assertEquals(List.of("m1", "m2", "s1"), ids(query("")));
        assertEquals(List.of("m1"), ids(query("m2")));
        assertEquals("service", query("").get(2).getCreateAccount());
    }

    @Test
    public void deleteTakesTheChosenMessagesThenTheWholeConversation() throws Exception {
        send("m1", "one");
        send("m2", "two");
        // Bob's message shares the store but not the channel, so neither the query nor the deletes
        // may touch it.
        backend.store().add("chatMessages", new com.google.gson.JsonParser().parse(
                "{\"messageId\":\"x1\",\"channelId\":\"bob\",\"message\":\"not alice's\"}").getAsJsonObject());

        // With all false, only the listed bean's message (m1) goes.
        delete(List.of(bean("m1")), false);
        assertEquals(List.of("m2"), ids(query("")));

        // With all true, the empty bean list still clears alice's whole conversation; bob's entry
        // is the one left in the store.
        delete(new ArrayList<ChatBean>(), true);
        assertEquals(List.of(), ids(query("")));
        assertEquals(1, backend.store().list("chatMessages").size());
    }

    private void send(String id, String text) throws Exception {
        ChatBean bean = bean(id);
        bean.setMessage(text);
        // Besides id and text, the bean carries the device id that ViewUtil reports for the
        // context.
        bean.setDeviceUUID(ViewUtil.getDeviceId(context));
        JSONObject answer = (JSONObject) HomeTestSupport.launch(context, new SendMessageRequest(context, bean), null);
        // The status code comes back as the string "200", not a number.
        assertEquals("200", answer.getString("statuscode"));
    }

    /**
     * The cast of launch's Object result to a ChatBean list is unchecked, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    private List<ChatBean> query(String lastMessageId) throws Exception {
        QueryMessagesRequest request = new QueryMessagesRequest(context);
        request.setLastMessageId(lastMessageId);
        return (List<ChatBean>) HomeTestSupport.launch(context, request, null);
    }

    private void delete(List<ChatBean> beans, boolean all) throws Exception {
        JSONObject answer = (JSONObject) HomeTestSupport.launch(context, new DeleteMessagesRequest(context, beans, all), null);
        assertEquals("200", answer.getString("statuscode"));
    }

    private static ChatBean bean(String id) {
        ChatBean bean = new ChatBean();
        bean.setMessageId(id);
        return bean;
    }

    private static List<String> ids(List<ChatBean> beans) {
        List<String> ids = new ArrayList<>();
        for (ChatBean bean : beans) {
            ids.add(bean.getMessageId());
        }
        return ids;
    }
}
