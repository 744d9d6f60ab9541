/*
 * Runs SearchHistoryDao against the database the echannel helper opens under Robolectric, with
 * TestSCTApplication as the application. One test saves repeated content and checks that each type
 * keeps one entry per content, and that deleting one type leaves the other intact. The other test
 * writes twelve dated rows straight through the DbManager and checks that the dao returns the ten
 * newest, newest first.
 */
package com.huawei.hwebgappstore.control.core.orderquery.database.history;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.echannel.utils.database.DbManager;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.TestSCTApplication;
import com.huawei.hwebgappstore.control.core.orderquery.database.DatabaseProvider;
import com.huawei.hwebgappstore.control.core.orderquery.modle.SearchHistoryInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The order search history on the echannel database helper over Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSCTApplication.class)
public class SearchHistoryDaoTest {
    /**
     * The dao instance comes from getInstance for the application.
     */
    private SearchHistoryDao dao;

    /** The database stays open for the whole process, so every test clears the history first. */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // as the splash screen does before the home page
        ((SCTApplication) app).initEnterpriseSdks();
        dao = SearchHistoryDao.getInstance(app);
        // Types "1" and "2" are the only ones these tests write.
        dao.deleteByType("1");
        dao.deleteByType("2");
    }

    @Test
    public void searchingAgainReplacesTheEntryAndOtherTypesStayApart() {
        // The quote and apostrophe check that content with SQL-significant characters is still
        // saved and matched when it is saved again.
        dao.save(entry("it's \"HW0001\"", "1", null));
        dao.save(entry("HW0002", "1", null));
        dao.save(entry("it's \"HW0001\"", "1", null));
        dao.save(entry("HW0003", "2", null));

        // Type "1" holds HW0002 and the quoted entry once, since the repeated save replaced it.
        assertEquals(2, dao.query("1").size());
        assertEquals(1, dao.query("2").size());
        dao.deleteByType("1");
        assertEquals(0, dao.query("1").size());
        assertEquals("HW0003", dao.query("2").get(0).getSearchContent());
    }

    @Test
    public void theTenNewestSearchesComeFirst() throws Exception {
        // The rows are saved through the database directly, so each keeps the date given here.
        DbManager database = DatabaseProvider.getDatabase(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 12; i++) {
            // %02d pads the day, so 1 gives "2024-03-01" and the date strings sort in date order.
            database.save(entry("search " + i, "1", String.format("2024-03-%02d 10:00:00", i)));
        }

        List<SearchHistoryInfo> history = dao.query("1");
        // Of the twelve rows only ten come back: search 12 first, down to search 3 at index 9,
        // with searches 1 and 2 dropped.
        assertEquals(10, history.size());
        assertEquals("search 12", history.get(0).getSearchContent());
        assertEquals("search 3", history.get(9).getSearchContent());
    }

    private static SearchHistoryInfo entry(String content, String type, String date) {
        SearchHistoryInfo info = new SearchHistoryInfo();
        info.setSearchContent(content);
        info.setSearchType(type);
        info.setSearchDate(date);
        return info;
    }
}
