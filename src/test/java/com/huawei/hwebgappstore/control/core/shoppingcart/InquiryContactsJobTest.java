/*
 * Seeds two contacts for the signed-in account, with only the second flagged as default, and one
 * type 13 product. The test then opens cart tile 28 and asks for a price. The confirm page must
 * first show the default contact's mail, read from the mailbox view's R.id.data tag. After the
 * contact list is opened and the other contact's row is tapped, both the mail and the name tags
 * must switch to that contact. listed finds a row by the masked form of the mail that the list
 * displays.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import static com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.huawei.hwebgappstore.view.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/**
 * Inquiry contacts: the confirm page offers the account's default contact, and another contact
 * picked from the contact list takes its place.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryContactsJobTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void defaultContactThenAnotherPicked() throws Exception {
        // The seeded contacts and the product all name the same account as this sign-in.
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ModuleTestSupport.openHome(0);
        ShoppingDataDao dao = new ShoppingDataDao(DatabaseManager.getInstance(RuntimeEnvironment.getApplication()));
        // Only the second contact has the default flag 1, so it is the one the confirm page must
        // offer first.
        dao.insert(contact("李四", "lisi@company.example", 0));
        dao.insert(contact("张三", "zhang@company.example", 1));
        CommonData product = new CommonData();
        product.setType(13);
        product.setValueSTR1("PRD-S100");
        product.setValueSTR2("S100 园区交换机");
        product.setValueSTR9("alice");
        product.setValueNum1(1);
        product.setValueNum3(SCTApplication.getLanguageIndex());
        dao.insert(product);

        ProductsTestSupport.openModule(home, 28);
        waitFor(() -> CircleTestSupport.findText(home, "S100 园区交换机") != null);
        HomeTestSupport.tap(home.findViewById(R.id.shoppingstorage_price_asking_tv));

        // the default contact is the inquiry's
        waitFor(() -> home.findViewById(R.id.inquiry_contents_mailbox) != null
                && "zhang@company.example".equals(home.findViewById(R.id.inquiry_contents_mailbox).getTag(R.id.data)));

        // the page's buttons take one tap in 800 ms
        Thread.sleep(900);
        // This opens the contact list in place of the new-contact page, because contacts already
        // exist for the account.
        HomeTestSupport.tap(home.findViewById(R.id.my_contact_way_click));
        waitFor(() -> listed(home, "lisi@company.example") != null);
        HomeTestSupport.tap(listed(home, "lisi@company.example"));
        waitFor(() -> "lisi@company.example".equals(home.findViewById(R.id.inquiry_contents_mailbox).getTag(R.id.data)));
        // The name tag changes along with the mail, so the whole contact is replaced, not just its
        // address.
        assertEquals("李四", home.findViewById(R.id.inquiry_contents_name).getTag(R.id.data));
    }

    /**
     * Builds a contact row of type 16: name in STR1, phone in STR2, mail in STR3, company in STR4
     * and account in STR5. Industry and sub-industry go in STR6 and STR7, and isDefault goes in
     * Num1, 1 for the default contact and 0 otherwise.
     */
    private static CommonData contact(String name, String mail, int isDefault) {
        CommonData contact = new CommonData();
        contact.setType(16);
        contact.setValueSTR1(name);
        contact.setValueSTR2("13800000000");
        contact.setValueSTR3(mail);
        contact.setValueSTR4("示例公司");
        contact.setValueSTR5("alice");
        contact.setValueSTR6("金融");
        contact.setValueSTR7("银行");
        contact.setValueNum1(isDefault);
        return contact;
    }

    /**
     * The tappable part of the contact list's row of the contact with this mail address, or null.
     */
    private static View listed(MainActivityHome home, String mail) {
        View list = home.findViewById(R.id.Contacts_show_lists_view);
        // Gives null while the list is absent or hidden, so waitFor keeps polling until the list
        // page is showing.
        if (!(list instanceof ViewGroup) || !list.isShown()) {
            return null;
        }
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView mailView = row.findViewById(R.id.lists_contents_mailbox);
            // The list shows each mail through doDesensitizationEmail, so the wanted address goes
            // through the same function before it is compared with the row's text.
            if (mailView != null && Utils.doDesensitizationEmail(mail).equals(mailView.getText().toString())) {
                return row.findViewById(R.id.lists_delete_view);
            }
        }
        return null;
    }
}
