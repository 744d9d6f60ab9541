/*
 * One test walks the purchase-intention form in Chinese (language index 0). It checks that every
 * box and chooser is shown, fills the text fields, picks options from the chooser dialogs and
 * ticks two rows, then watches the submit button follow the fields. The sent form is read back
 * from the test server's purchaseIntentions list, and the cleared email box and the back key end
 * the flow.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.findText;
import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.dealer.ModuleTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * How to buy: the purchase-intention form (home tile 7) takes its industries and regions from the
 * server, keeps its submit button off while a field is empty, sends the filled form, and is left
 * with the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyAskJobTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void filledFormIsSentAndEmptyFieldsHoldItBack() throws Exception {
        // Index 0 gives the Chinese option names picked below.
        MainActivityHome home = ModuleTestSupport.openHome(0);
        ProductsTestSupport.openModule(home, 7);
        // Kept to watch its enabled state as fields change.
        View confirm = home.findViewById(R.id.confirm_btn);
        // the form's boxes and choosers, each with room on the page
        for (int field : new int[] {R.id.industry_name_ll, R.id.child_industry_name_ll, R.id.job_name_ll,
                R.id.province_ll, R.id.city_ll, R.id.product_ll, R.id.project_scale_ll, R.id.real_first_name_et,
                R.id.real_last_name_et, R.id.unit_name_edt, R.id.purchase_mail_et, R.id.phone_number_et,
                R.id.projectDesc_et, R.id.main_demand_et, R.id.confirm_btn, R.id.search_dealers_btn,
                R.id.phone_deaers_btn}) {
            HomeTestSupport.shown(home.findViewById(field));
        }

        ModuleTestSupport.type(home, R.id.real_first_name_et, "San");
        ModuleTestSupport.type(home, R.id.real_last_name_et, "Zhang");
        ModuleTestSupport.type(home, R.id.unit_name_edt, "示例公司");
        ModuleTestSupport.type(home, R.id.purchase_mail_et, "zhang@company.example");
        ModuleTestSupport.type(home, R.id.phone_number_et, "13800000000");
        ModuleTestSupport.type(home, R.id.projectDesc_et, "园区网络");
        // Each pair is picked parent first: the sub-industry and city choosers are opened only
        // after industry and province have a value.
        ModuleTestSupport.pick(home, R.id.industry_name_ll, "金融");
        ModuleTestSupport.pick(home, R.id.child_industry_name_ll, "银行");
        // null takes the first job option, whatever its text.
        ModuleTestSupport.pick(home, R.id.job_name_ll, null);
        ModuleTestSupport.pick(home, R.id.province_ll, "广东省");
        ModuleTestSupport.pick(home, R.id.city_ll, "深圳市");
        // With these two rows tapped as well, the button is enabled.
        HomeTestSupport.tap(home.findViewById(R.id.check_box_ll));
        HomeTestSupport.tap(home.findViewById(R.id.ll_group1));
        assertTrue(confirm.isEnabled());

        // Emptying just the phone number disables it again.
        ModuleTestSupport.type(home, R.id.phone_number_et, "");
        assertFalse(confirm.isEnabled());
        ModuleTestSupport.type(home, R.id.phone_number_et, "13800000000");
        // Restored, then submitted.
        HomeTestSupport.tap(confirm);

        waitFor(() -> backend.store().list("purchaseIntentions").size() == 1);
        JsonObject sent = backend.store().list("purchaseIntentions").get(0).getAsJsonObject();
        assertEquals("zhang@company.example", sent.get("email").getAsString());
        // The email box ends up empty after the form is sent.
        waitFor(() -> "".equals(((EditText) home.findViewById(R.id.purchase_mail_et)).getText().toString()));

        // the back key leaves the form
        home.onBackPressed();
        // Waits until the top page is no longer the form's fragment.
        waitFor(() -> !(HomeTestSupport.topPage(home) instanceof BuyAskFragment));
    }
}
