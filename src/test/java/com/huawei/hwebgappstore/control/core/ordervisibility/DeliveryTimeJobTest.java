/*
 * Walks the delivery-time module of the home screen against a BackendRule backend. Each test seeds
 * catalogue and period records, signs in, opens the home screen in one of two modes and the module
 * at index 22, then taps through the text shown. The inland test, opened with 0 and zh records,
 * taps a product line and a catalogue and checks that catalogue's series and period. The overseas
 * tests, opened with 1 and en records, first choose city, port and transport in pop-up pickers
 * through pickFilter. assertNull checks confirm that records of other catalogues or filters stay
 * off the screen.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.findText;
import static com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.dealer.ModuleTestSupport;
import com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/**
 * Delivery-time query (home tile 22, signed in): the inland catalogues from the server and a
 * catalogue's product series with their delivery periods; outside Chinese, the overseas catalogues
 * of the city, port and transport picked in the search panel and a catalogue's periods.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTimeJobTest {
    /**
     * A fresh backend per test, holding the records the screens load.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void catalogueThenItsDeliveryPeriods() throws Exception {
        // One product line with two catalogues. Each catalogue gets its own series and sla below,
        // so showing the wrong catalogue would bring up CE6800.
        HomeTestSupport.add(backend, "deliveryCatalogues", "{language:'zh',productLine:'Switches',"
                + "subList:[{productCatalogue:'Campus switches'},{productCatalogue:'Data center switches'}]}");
        HomeTestSupport.add(backend, "deliveryPeriods", "{language:'zh',productLine:'Switches',"
                + "productCatalogue:'Campus switches',productSeries:'S5700',sla:'15'}");
        HomeTestSupport.add(backend, "deliveryPeriods", "{language:'zh',productLine:'Switches',"
                + "productCatalogue:'Data center switches',productSeries:'CE6800',sla:'30'}");
        CircleTestSupport.signIn(backend, "alice", "10001");
        // Opened with 0 to match the zh records. The overseas tests use 1 with en records.
        MainActivityHome home = ModuleTestSupport.openHome(0);
        ProductsTestSupport.openModule(home, 22);
        // the catalogues of the inland delivery times, a product line opening its catalogues
        waitFor(() -> findText(home, "Switches") != null);
        HomeTestSupport.tapText(home, "Switches");
        waitFor(() -> findText(home, "Campus switches") != null);
        // Tapping the catalogue name should load only the periods whose productCatalogue matches
        // it.
        HomeTestSupport.tapText(home, "Campus switches");

        // the catalogue's delivery periods, not another catalogue's
        waitFor(() -> findText(home, "S5700") != null);
        // the list page's filter panel waits shut in the hub's drawer, not over the list
        assertFalse(home.getDrawerLayout().getChildAt(1).isShown());
        // The sla of 15 is expected through the orderdelivery_time string resource formatted with
        // 15.
        assertEquals(home.getString(R.string.orderdelivery_time, "15"),
                HomeTestSupport.shown((TextView) home.findViewById(R.id.order_sla)).getText().toString());
        assertNull(findText(home, "CE6800"));
    }

    @Test
    public void overseasFilterThenCatalogueThenPeriods() throws Exception {
        // Two catalogue trees under different city and port values. Only the Hong Kong, Kwai
        // Chung, Sea one matches the picks below.
        HomeTestSupport.add(backend, "deliveryCatalogues", "{language:'en',city:'Hong Kong',port:'Kwai Chung',tran:'Sea',"
                + "name:'Network',code:'NW',subList:[{name:'Routers',code:'RT'},{name:'Switches',code:'SW'}]}");
        HomeTestSupport.add(backend, "deliveryCatalogues", "{language:'en',city:'Singapore',port:'Jurong',tran:'Sea',"
                + "name:'Servers',code:'SV'}");
        // Periods are tied to catalogues by catalogCode: RT for Routers, SW for Switches.
        HomeTestSupport.add(backend, "deliveryPeriods", "{language:'en',city:'Hong Kong',port:'Kwai Chung',tran:'Sea',"
                + "catalogCode:'RT',name:'AR6000',code:'AR6000',highPeriod:'20',highCount:3,highRate:'90%'}");
        HomeTestSupport.add(backend, "deliveryPeriods", "{language:'en',city:'Hong Kong',port:'Kwai Chung',tran:'Sea',"
                + "catalogCode:'SW',name:'S6700',code:'S6700',highPeriod:'25',highCount:2,highRate:'80%'}");
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ModuleTestSupport.openHome(1);
        ProductsTestSupport.openModule(home, 22);

        // outside Chinese the search panel asks for city, port and transport first
        pickFilter(home, R.id.ll_city, "Hong Kong");
        pickFilter(home, R.id.ll_port, "Kwai Chung");
        pickFilter(home, R.id.ll_transport, "Sea");
        // The search is started only after all three picks have been made.
        HomeTestSupport.tap(home.findViewById(R.id.search_btn));
        waitFor(() -> findText(home, "Network") != null);
        // Servers belongs to Singapore and Jurong, so the filter must keep it out.
        assertNull(findText(home, "Servers"));
        HomeTestSupport.tapText(home, "Network");
        waitFor(() -> findText(home, "Routers") != null);
        HomeTestSupport.tapText(home, "Routers");
        waitFor(() -> findText(home, "AR6000") != null);
        // S6700 belongs to the SW catalogue, so it must not appear under Routers.
        assertNull(findText(home, "S6700"));
    }

    /**
     * Opens the search panel's picker of this row and picks the option with this name.
     */
    private static void pickFilter(MainActivityHome home, int row, String option) throws InterruptedException {
        // Tapping the row opens a PopupWindow picker. The wait requires the picker to be showing
        // and to contain the option, since its entries may arrive after it opens.
        HomeTestSupport.tap(home.findViewById(row));
        waitFor(() -> picker() != null && picker().isShowing() && findText(picker().getContentView(), option) != null);
        ListView list = picker().getContentView().findViewById(R.id.collect_classify_lv);
        View item = findText(list, option);
        // findText may return a view nested inside a row, so the loop climbs to the list's direct
        // child, the row view that getPositionForView and performItemClick work with.
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, position);
        // Waits for the picker to close, so the next pick reads the popup it opens itself.
        waitFor(() -> !picker().isShowing());
    }

    /**
     * The most recent popup window the application has shown. Each picker opened becomes the new
     * latest one.
     */
    private static PopupWindow picker() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aCityWithoutPortsOpensAnEmptyPortPicker() throws Exception {
        // Adds a Singapore city with no ports to the stored filter data. Gson's parseString is
        // lenient and accepts this single-quoted form with unquoted keys.
        backend.store().object("deliveryFilter").getAsJsonArray("cityPort")
                .add(JsonParser.parseString("{code:'SG',name:'Singapore'}"));
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ModuleTestSupport.openHome(1);
        ProductsTestSupport.openModule(home, 22);

        pickFilter(home, R.id.ll_city, "Singapore");
        HomeTestSupport.tap(home.findViewById(R.id.ll_port));
        waitFor(() -> picker().isShowing());
        ListView ports = picker().getContentView().findViewById(R.id.collect_classify_lv);
        // The port picker still opens, but its adapter holds no entries for a city without ports.
        assertEquals(0, ports.getAdapter().getCount());
    }
}
