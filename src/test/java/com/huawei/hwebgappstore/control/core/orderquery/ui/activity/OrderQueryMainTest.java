/*
 * Drives the order-query hub activity against a local OrderServer seeded with four orders, only
 * the first of which belongs to the account "me". setUp initialises the application's SDKs, seeds
 * the server and starts it. Each test builds MainActivity and checks which fragments fill the
 * centre and right frames. It also checks the rows shown by a ViewPager page's list and the fields
 * of the last request the server recorded. Rows arrive only after the server answers, so every
 * list check goes through waitFor, which alternates short sleeps with draining the main looper.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.huawei.echannel.utils.adapter.SimpleFragmentPagerAdapter;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.TestSCTApplication;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.orderquery.OrderServer;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.FiltrateHwenFragment;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.OrderListFragment;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.OrderListHwenFragment;
import com.huawei.hwebgappstore.control.core.orderquery.ui.widget.MultifunctionListView;
import com.huawei.hwebgappstore.model.core.order.DistributorInfoModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * The order-query hub as the home tile opens it after the splash screen (CommonUseFragment starts MainActivity with a
 * plain intent): its list pages load the orders of OrderServer (switch to the stubs backend once
 * it serves services/...), and the channel picks the plain or the English (Hwen) screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSCTApplication.class)
public class OrderQueryMainTest {
    /**
     * JUnit creates one instance per test method, so every test gets its own server, with its own
     * seeded orders and recorded requests.
     */
    private final OrderServer server = new OrderServer();

    @Before
    public void setUp() throws Exception {
        // as the splash screen does before the home page
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        // Four orders, HW0001 to HW0004. Only i == 1 gets w3Account "me", so the all-orders page
        // should show 4 rows and the own-orders page 1.
        for (int i = 1; i <= 4; i++) {
            server.orders.add(new JSONObject().put("name", "Campus network " + i)
                    .put("agreementNumber", "HW000" + i).put("country", "CN").put("signDate", "03/15/2024")
                    .put("w3Account", i == 1 ? "me" : "other"));
        }
        // Started after seeding, so the first list request already sees all four orders.
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chinaAccountsGetThePlainListWithAllAndOwnOrders() throws Exception {
        // setup() takes the activity through create, start and resume, so its fragments exist and
        // its first list request has been made when it returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();

        Fragment center = activity.getSupportFragmentManager().findFragmentById(R.id.center_frame);
        assertTrue(center instanceof OrderListFragment);
        // Page 0 of the pager is the all-orders list, and its rows appear only once the server has
        // answered.
        ListView all = pageList(activity, 0);
        waitFor(() -> rows(all) == 4);
        // The all-orders page is expected to ask with myOrder read back as "false".
        assertEquals("false", server.lastRequest("findOrderListSimple").getString("myOrder"));

        // Tapping the right-hand button switches to the own-orders page, which sends a new request
        // with myOrder "true". One row is expected because only HW0001 belongs to "me".
        HomeTestSupport.tap(activity.findViewById(R.id.bt_order_query_right));
        ListView own = pageList(activity, 1);
        waitFor(() -> rows(own) == 1);
        assertEquals("true", server.lastRequest("findOrderListSimple").getString("myOrder"));
    }

    @Test
    public void theFilterDrawerOpensTheResultsOfTheChosenConditions() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The filter panel sits in the right frame of the same activity. The my-orders radio
        // button and the time checkbox at child index 1 are what the extras asserted below come
        // from.
        View drawer = activity.findViewById(R.id.right_frame);
        ((RadioButton) drawer.findViewById(R.id.cbx_screen_myOrder)).setChecked(true);
        ((CheckBox) ((ViewGroup) drawer.findViewById(R.id.layout_time_container)).getChildAt(1)).setChecked(true);

        // Robolectric records the started activity instead of launching it, and
        // getNextStartedActivity reads back that captured intent.
        drawer.findViewById(R.id.btn_screen_send).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FiltrateResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("screen_my_order", false));
        // The checkbox at child index 1 is sent as screen_time 2. OrderQueryScreensTest pairs that
        // same value with a one-month date range.
        assertEquals(2, next.getIntExtra("screen_time", 0));
    }

    @Test
    public void otherAccountsGetTheEnglishScreens() throws Exception {
        // the account's country, as the sign-in learns it
        server.userCountry = "Germany";
        // The home screen is launched with a DistributorInfoModel after userCountry is set and
        // before MainActivity is built. That order is what the test relies on for the hub to come
        // up with its Hwen fragments.
        Application app = RuntimeEnvironment.getApplication();
        HomeTestSupport.launch(app, new DistributorInfoModel(app), null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.center_frame)
                instanceof OrderListHwenFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.right_frame)
                instanceof FiltrateHwenFragment);
        ListView all = pageList(activity, 0);
        waitFor(() -> rows(all) == 4);
    }

    /**
     * Fetches page's fragment from the pager's adapter. It idles the main looper so pending work
     * runs before the fragment's view is read, then unwraps the ListView inside the pull list.
     */
    private static ListView pageList(MainActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.fm_order_query_vp);
        Fragment fragment = ((SimpleFragmentPagerAdapter) pager.getAdapter()).getItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return ((MultifunctionListView) fragment.getView().findViewById(R.id.lay_pulllistview)).getRefreshableView();
    }

    /**
     * Counts data rows only: for 4 orders with one header and one footer, getCount is 6 and the
     * result is 4.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Polls up to 250 rounds of 20 ms, about five seconds, idling the main looper after each sleep
     * so posted callbacks such as an adapter update can run. The final assert fails with a message
     * if the condition never became true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
