/*
 * Opens web channels from home tiles 78 and 76 and checks the URL their shared web view loads. The
 * blog tile loads a fixed English address. The hot-topics tile lists the backend's topics for the
 * app's language, and a tapped topic loads its href. Both tests poll until the web view's shadow
 * reports a loaded URL before asserting it.
 */
package com.huawei.hwebgappstore.control.core.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * The web channels as their home tiles open them: the eBlog loads its page of the app's language,
 * the hot topics list the backend's topics of that language, a tapped one opening its page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebChannelsTest {

    /**
     * A fresh backend per test, holding the seeded topics.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void eBlogTileLoadsTheEnglishBlog() throws Exception {
        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.openModule(home, 78);
        WebView web = CircleTestSupport.waitForView(home, R.id.initligent_tool_command_basewebview);
        // The web view exists before it loads anything, so the test waits for any URL before
        // comparing it.
        HomeTestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

        assertEquals("https://enterprise.example/en/eblog", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void hotTopicsTileListsTheTopicsOfTheLanguage() throws Exception {
        // An English topic seeded into the "hotTopics" collection; its href is what the tap must
        // load.
        HomeTestSupport.add(backend, "hotTopics", "{\"language\":\"en\",\"title\":\"Data center fabric\","
                + "\"description\":\"Spine and leaf\",\"href\":\"http://pages/topic-fabric\"}");
        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.openModule(home, 76);

        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Data center fabric") != null);
        // Text that no seeded topic carries must not be shown, so the list holds only the
        // backend's topics.
        assertEquals(null, CircleTestSupport.findText(home, "智能园区"));

        HomeTestSupport.tapText(home, "Data center fabric");
        WebView web = CircleTestSupport.waitForView(home, R.id.initligent_tool_command_basewebview);
        HomeTestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The href is loaded as given, with no rewriting.
        assertEquals("http://pages/topic-fabric", shadowOf(web).getLastLoadedUrl());
    }
}
