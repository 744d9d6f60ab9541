package com.huawei.hwebgappstore.control.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * The query tools opened from a home tile, which hands over no tool list: the page loads the
 * support page's tool groups and opens its tool in its group; a tool the groups lack closes the
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandQueryToolTileTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private MainActivityHome home;

    @Before
    public void setUp() throws Exception {
        // the command and alarm query tiles stand behind the login wall
        CircleTestSupport.signIn(backend, "alice", "10001");
        home = HomeTestSupport.openHome();
    }

    private CommandQueryToolFragment toolPage() {
        for (androidx.fragment.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof CommandQueryToolFragment && page.isAdded()) {
                return (CommandQueryToolFragment) page;
            }
        }
        return null;
    }

    @Test
    public void alarmQueryTileOpensTheAlarmQueryOfItsGroup() throws Exception {
        HomeTestSupport.openModule(home, 26);
        HomeTestSupport.waitFor(() -> toolPage() != null && toolPage().getView() != null
                && toolPage().getView().findViewById(R.id.query_topbar_center_title) != null
                && "Alarm query".contentEquals(((TextView) toolPage().getView().findViewById(R.id.query_topbar_center_title)).getText()));

        // the tool's name in the top bar, which opens the group's other tools
        HomeTestSupport.shown(toolPage().getView().findViewById(R.id.query_topbar_center_title));
        WebView web = toolPage().getView().findViewById(R.id.initligent_tool_command_basewebview);
        assertEquals(backend.url() + "/pages/alarm-query.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void toolMissingFromTheGroupsClosesThePage() throws Exception {
        // the MIB query (50) taken out of the server's tool group
        com.google.gson.JsonArray tools = backend.store().find("functions", "functionID", "1001").getAsJsonArray("childList");
        for (int i = tools.size() - 1; i >= 0; i--) {
            if ("1001013".equals(tools.get(i).getAsJsonObject().get("functionCode").getAsString())) {
                tools.remove(i);
            }
        }
        HomeTestSupport.openModule(home, 50);
        // the page closes once the server's groups have come back without its tool
        HomeTestSupport.waitFor(() -> toolPage() == null);
    }
}
