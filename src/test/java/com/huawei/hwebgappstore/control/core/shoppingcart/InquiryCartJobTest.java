/*
 * Walks one inquiry from the cart to the result page. Setup empties the backend's partner list and
 * adds a single dealer, signs in, stores the encrypted inquiry account, sets the location, and
 * writes two products into the local cart table. The test opens home tile 28, saves a first
 * contact with an industry and a sub-industry, and picks the dealer on the map. It then confirms
 * and checks that the stored inquiry holds the account, contact name, dealer id and both products.
 * Last, the result page must show the inquiry's order id.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.findText;
import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.dealer.ModuleTestSupport;
import com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendRule;

/**
 * Inquiry cart: the products added to the cart (home tile 28) are asked for with a new contact
 * and a dealer chosen on the map, and the result page shows the inquiry's number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModuleTestSupport.ShenzhenGeocoder.class)
public class InquiryCartJobTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void cartProductsAreAskedForWithNewContactAndChosenDealer() throws Exception {
        // Every partner already in the list that store().list returns is removed from the front.
        // This leaves the dealer added below as the only one listed.
        JsonArray partners = backend.store().list("partners");
        while (partners.size() > 0) {
            partners.remove(0);
        }
        // The dealer sits at 22.52, 113.90, which is 0.02 degrees of latitude from the 22.50,
        // 113.90 that locateAt sets below.
        HomeTestSupport.add(backend, "partners", "{language:'zh',type:'0',partnerId:'A',name:'南山网络',"
                + "address:'南山路1号',tel:'0755-1111',country:'广东省',city:'深圳市',latitude:'22.52',longitude:'113.90'}");
        CircleTestSupport.signIn(backend, "alice", "10001");
        // the account the sign-in keeps for inquiries
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "shopUserAccountLogin",
                StringUtil.encrypt(RuntimeEnvironment.getApplication(), "alice"));
        ModuleTestSupport.locateAt(22.50, 113.90);
        MainActivityHome home = ModuleTestSupport.openHome(0);
        // The products are written straight into the local database through ShoppingDataDao;
        // product builds each row.
        ShoppingDataDao cart = new ShoppingDataDao(DatabaseManager.getInstance(RuntimeEnvironment.getApplication()));
        cart.insert(product("PRD-S100", "S100 园区交换机", 2));
        cart.insert(product("PRD-S200", "S200 园区交换机", 1));

        ProductsTestSupport.openModule(home, 28);
        waitFor(() -> findText(home, "S100 园区交换机") != null && findText(home, "S200 园区交换机") != null);
        // no loading view stays over the cart
        assertFalse(home.findViewById(R.id.focus_loading_layout).isShown());
        HomeTestSupport.tap(home.findViewById(R.id.shoppingstorage_price_asking_tv));

        // a first contact: the new-contact page, industries as the server lists them
        waitFor(() -> home.findViewById(R.id.my_contact_way_click) != null && home.findViewById(R.id.my_contact_way_click).isShown());
        // The local_industry_direc_cn file is waited for before the contact page opens, so the
        // industry pickers below have entries to choose from.
        waitFor(() -> new java.io.File(home.getFilesDir(), "local_industry_direc_cn").exists());
        HomeTestSupport.tap(home.findViewById(R.id.my_contact_way_click));
        waitFor(() -> home.findViewById(R.id.contact_name) != null && home.findViewById(R.id.contact_name).isShown());
        ModuleTestSupport.type(home, R.id.contact_name, "张三");
        ModuleTestSupport.type(home, R.id.contact_photo_number, "13800000000");
        ModuleTestSupport.type(home, R.id.contact_mailbox, "zhang@company.example");
        ModuleTestSupport.type(home, R.id.contact_firm_name, "示例公司");
        // Each picker field must be visible before a value is picked from it.
        HomeTestSupport.shown(home.findViewById(R.id.shopping_contact_industry_tv));
        ModuleTestSupport.pick(home, R.id.shopping_contact_industry_tv, "金融");
        HomeTestSupport.shown(home.findViewById(R.id.shopping_contact_child_industry_tv));
        ModuleTestSupport.pick(home, R.id.shopping_contact_child_industry_tv, "银行");
        // the page's keyboard opens half a second after it shows
        Thread.sleep(600);
        HomeTestSupport.tap(home.findViewById(R.id.preservation_contact_button));
        // Going back after saving returns from the contact page; idling lets that change finish
        // before the dealer step.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // the dealer, chosen on the map (the page's buttons take one tap in 800 ms)
        Thread.sleep(900);
        HomeTestSupport.tap(home.findViewById(R.id.confirm_selected_dealer));
        waitFor(() -> findText(home, "南山网络") != null);
        HomeTestSupport.tapText(home, "南山网络");
        waitFor(() -> home.findViewById(R.id.confirm_btn).isShown());
        HomeTestSupport.tap(home.findViewById(R.id.confirm_btn));
        // The chosen dealer's address appearing shows that the dealer is now set for the inquiry.
        waitFor(() -> findText(home, "南山路1号") != null);

        HomeTestSupport.tap(home.findViewById(R.id.check_box_ll));
        HomeTestSupport.tap(home.findViewById(R.id.ll_group1));
        // Again longer than the 800 ms one-tap window, so the final confirm is not swallowed.
        Thread.sleep(900);
        HomeTestSupport.tap(home.findViewById(R.id.shop_confirm_btn));
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(() -> backend.store().list("inquiries").size() == 1);
        JsonObject sent = backend.store().list("inquiries").get(0).getAsJsonObject();
        // userid is the account stored in encrypted form before the home opened.
        assertEquals("alice", sent.get("userid").getAsString());
        assertEquals("张三", sent.get("uname").getAsString());
        assertEquals("A", sent.get("franchiser_id").getAsString());
        // Two cart rows give two productorder entries; their counts of 2 and 1 do not change that
        // number.
        assertEquals(2, sent.getAsJsonArray("productorder").size());
        // The order id is not set by the test, so it is read from the stored inquiry and then
        // looked for on the result page.
        String orderId = sent.get("orderid").getAsString();
        waitFor(() -> findText(home, orderId) != null);
        HomeTestSupport.shown(findText(home, orderId));
    }

    /**
     * Builds a cart row of type 13. The id goes in STR1 and STR4, the name in STR2, a fixed time
     * in STR5, the account in STR9 and the count in Num1. Num3 holds the language index read when
     * the row is built.
     */
    private static CommonData product(String id, String name, int count) {
        CommonData data = new CommonData();
        data.setType(13);
        data.setValueSTR1(id);
        data.setValueSTR2(name);
        data.setValueSTR4(id);
        data.setValueSTR5("2024-05-02 10:00:00");
        data.setValueSTR9("alice");
        data.setValueNum1(count);
        data.setValueNum3(SCTApplication.getLanguageIndex());
        return data;
    }
}
