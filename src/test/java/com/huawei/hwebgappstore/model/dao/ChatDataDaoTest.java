/*
 * setUp empties SP_CHAT_DATA_T and gives each test a fresh ChatDataDao on the shared manager. Rows
 * are written only through insertOrUpdateChatBeanState and read back through the find methods, and
 * ids reduces each result to its message ids in the order returned. The chat helper sets account,
 * device, date and state, with states 0 to 3 in use. Dates are strings of the form yyyy-MM-dd
 * HH:mm:ss:SSS, so their order is also their time order.
 */
package com.huawei.hwebgappstore.model.dao;

import static org.junit.Assert.assertEquals;

import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.ChatBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat page's store (SP_CHAT_DATA_T on the app's database): one row per message id, the user's
 * own pending messages and the served ones read back newest first within a date range, rows dropped
 * by state as the page and the login do.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDataDaoTest {

    private ChatDataDao dao;

    @Before
    public void setUp() {
        DatabaseManager database = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // the database manager outlives a test; each test starts from an empty chat table
        database.open();
        // The delete runs between open and close on the same manager the DAO is then built on.
        database.execSql("delete from SP_CHAT_DATA_T", new Object[0]);
        database.close();
        dao = new ChatDataDao(database);
    }

    @Test
    public void ownAndServedMessagesComeBackNewestFirstWithinTheDates() {
        // m1 and m2 are alice's on dev-1 with states 0 and 2, m3 is the service's with no device,
        // and m4 is bob's on dev-2.
        dao.insertOrUpdateChatBeanState(chat("m1", "alice", "dev-1", "2024-05-01 10:00:00:000", 0));
        dao.insertOrUpdateChatBeanState(chat("m2", "alice", "dev-1", "2024-05-01 10:05:00:000", 2));
        dao.insertOrUpdateChatBeanState(chat("m3", "service", "", "2024-05-01 10:06:00:000", 0));
        dao.insertOrUpdateChatBeanState(chat("m4", "bob", "dev-2", "2024-05-01 10:07:00:000", 2));

        // Bob's m4 is left out and the rest come newest first: 10:06, 10:05, 10:00.
        assertEquals(List.of("m3", "m2", "m1"), ids(dao.findDbChatBeans("0", "alice", "dev-1", true)));
        // From 10:05 on: m2 at exactly 10:05 is included and m1 at 10:00 is not.
        assertEquals(List.of("m3", "m2"), ids(dao.findChatBeans("2024-05-01 10:05:00:000", "0", false, "alice", "dev-1")));
        // Between 10:00 and 10:06: m1 at the lower bound is included, m3 at exactly 10:06 is not.
        assertEquals(List.of("m2", "m1"),
                ids(dao.findEndChatBeans("2024-05-01 10:00:00:000", "2024-05-01 10:06:00:000", "0", "alice", "dev-1")));
        // signed out, the device's own pending messages are the user's
        assertEquals(List.of("m4", "m3", "m1"), ids(dao.findDbChatBeans("0", "", "dev-2", true)));
    }

    @Test
    public void aMessageKeepsOneRowWhoseStateAndPictureFollowTheSend() {
        // The same bean is sent twice under id p1, first with state 1 and then with state 3 and
        // the server URL.
        ChatBean picture = chat("p1", "alice", "dev-1", "2024-05-02 09:00:00:000", 1);
        picture.setImageUrl("/sdcard/DCIM/a.jpg");
        dao.insertOrUpdateChatBeanState(picture);
        picture.setValueSTR1("http://server/a.jpg");
        picture.setState(3);
        dao.insertOrUpdateChatBeanState(picture);

        List<ChatBean> stored = dao.findDbChatBeans("0", "alice", "dev-1", true);
        // One row, because the second send updates the row for the same message id.
        assertEquals(1, stored.size());
        assertEquals(3, stored.get(0).getState());
        assertEquals("/sdcard/DCIM/a.jpg", stored.get(0).getImageUrl());
        assertEquals("http://server/a.jpg", stored.get(0).getValueSTR1());
    }

    @Test
    public void rowsAreDroppedByIdOrByStateGivenAsNumberOrText() {
        // States are 0 for a, 2 for b and c, and 1 for d.
        dao.insertOrUpdateChatBeanState(chat("a", "alice", "dev-1", "2024-05-03 08:00:00:000", 0));
        dao.insertOrUpdateChatBeanState(chat("b", "alice", "dev-1", "2024-05-03 08:01:00:000", 2));
        dao.insertOrUpdateChatBeanState(chat("c", "alice", "dev-1", "2024-05-03 08:02:00:000", 2));
        dao.insertOrUpdateChatBeanState(chat("d", "alice", "dev-1", "2024-05-03 08:03:00:000", 1));

        dao.deleteStateChatBeans("0"); // what the page does after each load
        // Only the id of d is given here; the empty date does not stop the delete.
        dao.deleteChatBeans(chat("d", "alice", "dev-1", "", 1));
        assertEquals(List.of("c", "b"), ids(dao.findDbChatBeans("0", "alice", "dev-1", true)));

        dao.deleteStateChatBeans(2); // what the login and logout do
        // State 2 as a number drops b and c, the last rows left.
        assertEquals(List.of(), ids(dao.findDbChatBeans("0", "alice", "dev-1", true)));
    }

    private static ChatBean chat(String id, String account, String device, String date, int state) {
        ChatBean bean = new ChatBean();
        bean.setMessageId(id);
        bean.setCreateAccount(account);
        bean.setDeviceUUID(device);
        bean.setCreateDate(date);
        bean.setMessage("text " + id);
        bean.setState(state);
        return bean;
    }

    /**
     * Order is kept, so the lists compared above show the DAO's own ordering.
     */
    private static List<String> ids(List<ChatBean> beans) {
        List<String> ids = new ArrayList<>();
        for (ChatBean bean : beans) {
            ids.add(bean.getMessageId());
        }
        return ids;
    }
}
