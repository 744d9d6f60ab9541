package com.huawei.hwebgappstore.control.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * The home page as the program opens it: the top story, the recommended news and the event banner
 * from the backend's home data, the module grid of the user type (no one signed in: the general
 * user's tiles), and a tile opening its module.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void showsTheHomeDataAndTheGeneralUsersTiles() throws Exception {
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"DOC-TOP-9\",\"language\":\"en\",\"type\":\"1\","
                + "\"title\":\"Wi-Fi 7 arrives\",\"summary\":\"Faster campus wireless\",\"imageUrl\":\"\","
                + "\"webUrl\":\"http://pages/top-9\",\"lastUpdateDate\":\"2024-06-20 09:00:00\",\"publishDate\":\"2024-06-20\","
                + "\"home\":[\"topBanner\",\"recommend\"]}");

        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.waitFor(() -> "Wi-Fi 7 arrives".contentEquals(((TextView) home.findViewById(R.id.home_top_title)).getText()));

        assertEquals("Faster campus wireless", ((TextView) home.findViewById(R.id.home_top_summary)).getText().toString());
        // the recommended news, newest first, under the recommendation mark (a text card: no picture)
        HomeTestSupport.waitFor(() -> home.findViewById(R.id.hot_news_text_title) != null);
        assertTrue(((TextView) home.findViewById(R.id.hot_news_text_title)).getText().toString().endsWith("Wi-Fi 7 arrives"));
        // the seed's event of the home page as its banner
        assertNotNull(CircleTestSupport.findText(home, "Registration for the annual partner summit is open"));
        for (String tile : new String[] {"Insights", "News", "Videos", "Success cases", "Products", "Solutions",
            "Find a dealer", "Events", "All"}) {
            assertNotNull(tile, CircleTestSupport.findText(home, tile));
        }
    }
}
