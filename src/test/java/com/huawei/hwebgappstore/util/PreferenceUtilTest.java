package com.huawei.hwebgappstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceUtilTest {

    @Test
    public void valuesWrittenByOneMethodAreReadByItsTwin() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(PreferenceUtil.getString(context, "token"));
        PreferenceUtil.putString(context, "token", "abc");
        PreferenceUtil.putInt(context, "count", 3);
        assertEquals("abc", PreferenceUtil.getString(context, "token"));
        assertEquals(3, PreferenceUtil.getInt(context, "count"));
        assertEquals(-1, PreferenceUtil.getInt(context, "missing"));
    }
}
