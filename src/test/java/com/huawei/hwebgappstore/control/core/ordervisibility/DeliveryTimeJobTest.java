package com.huawei.hwebgappstore.control.core.ordervisibility;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.findText;
import static com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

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

import backend.BackendRule;

/**
 * Delivery-time query (home tile 22, signed in): the inland catalogues from the server, and a
 * catalogue's list of product series with their delivery periods.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTimeJobTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void catalogueThenItsDeliveryPeriods() throws Exception {
        HomeTestSupport.add(backend, "deliveryCatalogues", "{language:'zh',productLine:'Switches',"
                + "subList:[{productCatalogue:'Campus switches'},{productCatalogue:'Data center switches'}]}");
        HomeTestSupport.add(backend, "deliveryPeriods", "{language:'zh',productLine:'Switches',"
                + "productCatalogue:'Campus switches',productSeries:'S5700',sla:'15'}");
        HomeTestSupport.add(backend, "deliveryPeriods", "{language:'zh',productLine:'Switches',"
                + "productCatalogue:'Data center switches',productSeries:'CE6800',sla:'30'}");
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ModuleTestSupport.openHome(0);
        ProductsTestSupport.openModule(home, 22);
        // the catalogues of the inland delivery times, a product line opening its catalogues
        waitFor(() -> findText(home, "Switches") != null);
        CircleTestSupport.clickText(home, "Switches");
        waitFor(() -> findText(home, "Campus switches") != null);
        CircleTestSupport.clickText(home, "Campus switches");

        // the catalogue's delivery periods, not another catalogue's
        waitFor(() -> findText(home, "S5700") != null);
        assertEquals(home.getString(R.string.orderdelivery_time, "15"),
                ((TextView) home.findViewById(R.id.order_sla)).getText().toString());
        assertNull(findText(home, "CE6800"));
    }
}
