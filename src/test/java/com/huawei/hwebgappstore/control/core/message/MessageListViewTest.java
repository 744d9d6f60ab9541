/*
 * Seeds one push message dated a minute ahead into the pushMessages store, then opens the hub and
 * its messages tab. It taps the listed message and checks that the page it opens carries the
 * message's document. Finally it checks that the local SP_COMMON_DATA_T table ends with exactly
 * one row matching the read query. Waits poll the UI and the database, because the fetch and the
 * writes happen asynchronously.
 */
package com.huawei.hwebgappstore.control.core.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.DataInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.BackendRule;

/**
 * The message centre: the system messages the hub fetched at its start
 * (msg/getPushMsgListByDate) are listed on the messages tab from the local store, and a tapped
 * one is marked read and opens its document.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListViewTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        SCTApplication.getInstance().initEnterpriseSdks();
        // The language index is set before the hub is built, so it applies from the hub's first
        // start.
        SCTApplication.setLanguageIndex(1);
        // Only messages sent after the app was installed are the device's.
        String sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() + 60000)) + ".0";
        // The send date is now plus 60000 ms with ".0" appended; a clock at 10:00:00 gives
        // "…10:01:00.0". detailUrl points back at the rule's own server.
        HomeTestSupport.add(backend, "pushMessages", "{\"systemType\": \"1\", \"language\": \"en\", "
                + "\"docName\": \"DOC-NEWS-102\", \"title\": \"Campus switch launch\", \"docType\": 7, "
                + "\"type\": \"1\", \"detailUrl\": \"" + backend.url() + "/pages/news-102.html\", "
                + "\"sendDate\": \"" + sent + "\"}");
    }

    @Test
    public void fetchedSystemMessagesAreListedAndATappedOneOpensItsDocument() throws Exception {
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeTestSupport.tap(home.findViewById(R.id.layout_mainmenu_three));
        // Re-taps the tab on every poll, so the list is rebuilt after the startup fetch has
        // written the message to the local store.
        CircleTestSupport.waitFor(() -> {
            home.findViewById(R.id.layout_mainmenu_three).performClick();
            return CircleTestSupport.findText(home, "Campus switch launch") != null;
        });
        HomeTestSupport.tapText(home, "Campus switch launch");

        // The tapped message opens a DetailProductFragmentNew, whose "entity" argument is the
        // DataInfo of the message's document.
        CircleTestSupport.waitFor(() -> HomeTestSupport.topPage(home) instanceof DetailProductFragmentNew);
        DataInfo document = (DataInfo) HomeTestSupport.topPage(home).getArguments().getSerializable("entity");
        assertEquals("DOC-NEWS-102", document.getDocName());
        CommonDataDao messages = new CommonDataDao(DatabaseManager.getInstance(home));
        // Polls until exactly one row matches TYPE 5 with VALUE_NUM3 1, the seeded message after
        // the tap has marked it read.
        CircleTestSupport.waitFor(() -> messages.findListByWhere(
                "select * from SP_COMMON_DATA_T where TYPE = 5 and VALUE_NUM3 = 1", new String[0]).size() == 1);
    }
}
