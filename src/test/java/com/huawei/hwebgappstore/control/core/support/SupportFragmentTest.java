/*
 * Exercises the technical support module opened from home tile 45 against the test backend. A
 * signed-in user opens a query tool whose web view loads a backend page, then switches to another
 * tool of its group through the popup under the top bar. A service-experts entry opens a support
 * web page at its backend address. Enter in the search box opens the search page without the
 * empty-search toast. Expected URLs are built from backend.url(), so every page comes from the
 * per-test backend.
 */
package com.huawei.hwebgappstore.control.core.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.fragment.CommandQueryToolFragment;
import com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/**
 * The technical support hub (home tile 45): the support function list under its group titles, a
 * query tool (signed in) opening its page, another tool of its group chosen in the page's tool
 * list; the service experts opening the page at the address the list gives them; Enter in the search
 * box searching once.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportFragmentTest {
    /**
     * A fresh backend per test, serving the pages whose URLs are asserted.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void queryToolOpensItsPage() throws Exception {
        // The query tools are reached signed in, so the session exists before the home opens.
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ProductsTestSupport.openHome();
        ProductsTestSupport.openModule(home, 45);
        // Waiting for the entry text means the function list has loaded; the group title must be
        // shown as well.
        ProductsTestSupport.waitForText(home, "Command query");
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Tools"));

        HomeTestSupport.tapText(home, "Command query");
        // waitForPage returns once the tool fragment is on top, so its view exists for the URL
        // check.
        CommandQueryToolFragment tool = ProductsTestSupport.waitForPage(home, CommandQueryToolFragment.class);
        assertEquals(backend.url() + "/pages/command-query.html",
                ProductsTestSupport.loadedUrl(tool.getView(), R.id.initligent_tool_command_basewebview));

        // Tapping the centre of the top bar opens the popup that lists the group's other tools.
        HomeTestSupport.tap(tool.getView().findViewById(R.id.topbar_centerlayout_ll));
        // The popup is fetched through the application shadow as the most recently shown popup
        // window.
        PopupWindow tools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The text is not the click target, so ancestor climbs to the row with the root id, which
        // handles the tap.
        HomeTestSupport.tap(CircleTestSupport.ancestor(CircleTestSupport.findText(tools.getContentView(), "Alarm query"),
                R.id.root));
        // The same fragment and web view stay in place; only the loaded page changes.
        assertEquals(backend.url() + "/pages/alarm-query.html",
                ProductsTestSupport.loadedUrl(tool.getView(), R.id.initligent_tool_command_basewebview));
        // The title must be shown before its text is compared, so a hidden title with the right
        // text still fails.
        HomeTestSupport.shown(tool.getView().findViewById(R.id.query_topbar_center_title));
        assertEquals("Alarm query", ((android.widget.TextView) tool.getView().findViewById(R.id.query_topbar_center_title))
                .getText().toString());
    }

    @Test
    public void serviceExpertsOpenTheirPage() throws Exception {
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ProductsTestSupport.openHome();
        ProductsTestSupport.openModule(home, 45);
        ProductsTestSupport.waitForText(home, "Service experts");

        HomeTestSupport.tapText(home, "Service experts");
        SupportWebViewFragment page = ProductsTestSupport.waitForPage(home, SupportWebViewFragment.class);
        assertEquals(backend.url() + "/pages/service-experts.html",
                ProductsTestSupport.loadedUrl(page.getView(), R.id.initligent_tool_command_basewebview));
        // The entry's name must still be visible once its page is open.
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Service experts"));
    }

    @Test
    public void enterInTheSearchBoxSearchesOnce() throws Exception {
        // No sign-in here, since the search is expected to work without it.
        MainActivityHome home = ProductsTestSupport.openHome();
        ProductsTestSupport.openModule(home, 45);
        ProductsTestSupport.waitForText(home, "Command query");
        EditText box = ProductsTestSupport.waitForPage(home, SupportFragment.class).getView()
                .findViewById(R.id.edit_search_record);

        box.setText("router");
        // Both the down and up events are sent, as a real key press delivers them.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The search page opening is the sign that the search ran.
        ProductsTestSupport.waitForPage(home, SupportWebViewFragment.class);
        // The empty-query toast must not appear, since the box held text when Enter was pressed.
        assertFalse(ShadowToast.showedToast(home.getString(R.string.search_title_cantnull)));
    }
}
