package com.huawei.hwebgappstore.model.core.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.huawei.echannel.utils.DateUtils;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.model.entity.OrderItem;

import backend.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order list as the order screens request it (OrderListModel with the parameters of the list
 * and search pages, findOrderListSimple on the replacement backend): without a date choice the list
 * shows the last month, the scope picks interesting or exceptional orders, the keyword searches
 * names and contract numbers, and pages follow each other.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListModelTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Object result;

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        backend.store().list("orders").remove(0);
        for (int i = 1; i <= 12; i++) {
            JsonObject order = new JsonObject();
            order.addProperty("agreementNumber", "HW-" + i);
            order.addProperty("name", (i == 5 ? "Data center " : "Campus network ") + i);
            order.addProperty("interest", i % 4 == 0 ? "Y" : "N");
            order.addProperty("exceptionDesc", i == 7 ? "Shipment delayed" : "");
            order.addProperty("submitDate", DateUtils.getCurrentDate());
            backend.store().list("orders").add(order);
        }
        JsonObject old = new JsonObject();
        old.addProperty("agreementNumber", "HW-OLD");
        old.addProperty("name", "Campus network old");
        old.addProperty("submitDate", "2001-01-01");
        backend.store().list("orders").add(old);
    }

    @Test
    public void scopeKeywordAndPagesSelectTheOrders() throws Exception {
        assertEquals(List.of("HW-1", "HW-2", "HW-3", "HW-4", "HW-5", "HW-6", "HW-7", "HW-8", "HW-9", "HW-10"),
                numbers(load(-1, "", 1)));
        assertEquals(List.of("HW-11", "HW-12"), numbers(load(-1, "", 2)));
        assertEquals(List.of("HW-4", "HW-8", "HW-12"), numbers(load(1, "", 1)));
        assertEquals(List.of("HW-7"), numbers(load(2, "", 1)));
        assertEquals(List.of("HW-5"), numbers(load(-1, "Data center", 1)));
        assertEquals(List.of(), numbers(load(-1, "old", 1)));
    }

    private static List<String> numbers(List<OrderItem> orders) {
        List<String> numbers = new ArrayList<>();
        for (OrderItem order : orders) {
            numbers.add(order.getAgreementNumber());
        }
        return numbers;
    }

    /**
     * The parameters the order list page passes (OrderListFragment.fillRequestParams and the search
     * page's choice): all submit dates, the order list module.
     */
    @SuppressWarnings("unchecked")
    private List<OrderItem> load(int scope, String keyword, int page) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("postCode", 0);
        params.put("account", "");
        params.put("language", 0);
        params.put("pageSize", 10);
        params.put("curentPage", page);
        params.put("scope", scope);
        params.put("submitDateFlag", -1);
        params.put("poStatus", new ArrayList<Integer>());
        params.put("key", keyword);
        params.put("orderModeleId", 1);
        result = null;
        // the list page's activity: the request shows its loading popup there
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new PresenterLauncher(activity).launch(new OrderListModel(activity), new ObjectCallback() {
                    @Override
                    public void onObject(Object object) {
                        result = object == null ? new ArrayList<OrderItem>() : object;
                    }
                }, params);
        CircleTestSupport.waitFor(() -> result != null);
        return (List<OrderItem>) result;
    }
}
