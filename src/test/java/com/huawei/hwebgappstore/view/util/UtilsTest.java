package com.huawei.hwebgappstore.view.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hwebgappstore.model.entity.DataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rules the older list and contact screens rest on: contact details are shown masked, a dealer's
 * website opens with a scheme, and both languages' entries report the same menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {

    @Test
    public void contactDetailsAreMasked() {
        assertEquals("S****", Utils.doDesensitizationName("Smith"));
        assertEquals("138****5678", Utils.doDesensitizationPhone("13812345678"));
        assertEquals("t**@example.com", Utils.doDesensitizationEmail("tom@example.com"));
        assertEquals("", Utils.doDesensitizationEmail(null));
    }

    @Test
    public void websitesAndMenusAreNormalised() {
        assertTrue(Utils.checkUrlOK("www.example.com"));
        assertFalse(Utils.checkUrlOK("null"));
        assertEquals("http://www.example.com", Utils.returnUrlOK("www.example.com"));
        assertEquals("https://a.example", Utils.returnUrlOK("https://a.example"));
        // English product list (7) and Chinese (3) are the same menu; 99 is none.
        assertEquals(3, Utils.getSourceMenuType(7));
        assertEquals(3, Utils.getSourceMenuType(3));
        assertEquals(-1, Utils.getSourceMenuType(99));
        DataInfo media = new DataInfo();
        media.setType(105);
        assertTrue(Utils.isMediaPage(media));
        assertFalse(Utils.isCommentPage(media));
    }
}
