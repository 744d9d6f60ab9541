package com.huawei.hwebgappstore.control.core.news;

import static org.junit.Assert.assertNotNull;

import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * The news centre as its home tile opens it: its tabs, and the news tab's list from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCentreTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void newsTileShowsTheTabsAndTheNewsList() throws Exception {
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"DOC-NEWS-209\",\"language\":\"en\",\"type\":\"8\","
                + "\"catalogueId\":\"81\",\"tagId\":\"801\",\"title\":\"Branch routers refreshed\",\"summary\":\"\","
                + "\"imageUrl\":\"\",\"webUrl\":\"http://pages/news-209\",\"lastUpdateDate\":\"2024-06-01 08:00:00\","
                + "\"publishDate\":\"2024-06-01\",\"commentCounts\":\"3\"}");
        MainActivityHome home = HomeTestSupport.openHome();

        CircleTestSupport.clickText(home, "News");
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Branch routers refreshed") != null);

        for (String tab : new String[] {"News", "Insights", "ICT", "Success cases", "Videos", "Daily special"}) {
            assertNotNull(tab, CircleTestSupport.findText(home, tab));
        }
    }
}
