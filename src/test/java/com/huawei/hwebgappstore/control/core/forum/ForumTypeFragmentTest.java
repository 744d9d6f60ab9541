/*
 * Covers the forum page two ways, each through a home host built with Robolectric after the
 * enterprise SDKs are started. The first test shows the page directly from FragmentFactory id 21
 * and follows a sub-category into the web view. The second signs in, goes through the circle tab
 * and its chooser dialog, and follows the menu to the replies page, then fetches that page itself
 * with the web view's cookies. Both compare the web view's last loaded address, built on
 * backend.url().
 */
package com.huawei.hwebgappstore.control.core.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.MainFragment;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendRule;

/**
 * The forum (home tile 21, or the circle tab's chooser): its category grid from the replacement
 * backend's bbs/category/getCategory in the app's language, a sub-category opening the web
 * community's topic list page of that category on the backend, and the menu's "my replies" page.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTypeFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void categoriesOfTheLanguageOpenTheirTopicListPage() throws Exception {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Shows the forum fragment on its own, without going through the home tile, under the tag
        // ForumTypeFragment.
        home.showFragment(FragmentFactory.createFragment(21, home), "ForumTypeFragment");
        // The category names come from the server, so the grid fills only after the request
        // returns.
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(home, "Campus switches") != null);

        assertTrue(CircleTestSupport.findText(home, "Enterprise networking") != null);
        // Only the English names appear, with no Chinese counterpart, and the address below
        // carries lang=en.
        assertNull(CircleTestSupport.findText(home, "园区交换机"));
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Campus switches"));
        CircleTestSupport.clickText(home, "Campus switches");
        WebView page = CircleTestSupport.waitForView(home, R.id.forum_detail_webview);
        // categoryId=201 belongs to the tapped sub-category; container, navBar and isOpenAttach
        // are fixed parts of the address.
        assertEquals(backend.url() + "/community/m/TopicList.html?categoryId=201&container=webview&navBar=0"
                + "&lang=en&isOpenAttach=1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void circleTabChooserShowsTheForumWhoseMenuOpensTheTopicsIRepliedTo() throws Exception {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        // Signed in so the replies page has a user and a session cookie exists for the fetch at
        // the end.
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((MainFragment) home.getSupportFragmentManager().getFragments().get(0))
                .switchTab(MainFragment.TAB_CIRCLE, false);
        // The first circle title marks the tab's first entry; waiting for it means the circle tab
        // has loaded.
        String latest = home.getResources().getStringArray(R.array.circle_title_list)[0];
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(home, latest) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The circle_tab control is found beside that title, through its parent view.
        HomeTestSupport.tap(((View) CircleTestSupport.findText(home, latest).getParent()).findViewById(R.id.circle_tab));
        // the chooser the tab shows (MainActivityHome keeps it)
        assertTrue(home.dismissDialog().isShowing());
        HomeTestSupport.tap(home.dismissDialog().findViewById(R.id.dialog_forum_btn));
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(home, "Campus switches") != null);

        // forum_type_more opens a popup menu, which Robolectric records as the latest popup
        // window.
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.forum_type_more));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        HomeTestSupport.shown(menu.findViewById(R.id.forum_my_post));
        HomeTestSupport.shown(menu.findViewById(R.id.forum_my_collection));
        HomeTestSupport.tap(menu.findViewById(R.id.forum_my_reply));
        WebView page = CircleTestSupport.waitForView(home, R.id.forum_detail_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // Unlike the first test, this address carries lang=zh.
        assertEquals(backend.url() + "/community/m/TopicList.html?type=myReply&container=webview&navBar=0"
                + "&lang=zh&isOpenAttach=1", url);
        // the page the web view gets with the user's session lists the topic they replied to
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The web view's cookie is sent by hand, because HttpURLConnection does not read
        // CookieManager.
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        try (InputStream in = connection.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("堆叠配置经验分享"));
        }
    }
}
