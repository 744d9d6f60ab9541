package com.huawei.hwebgappstore.model.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.huawei.cbg.phoenix.PhxTestSupport;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;

import backend.BackendRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * NetworkRequest against the replacement backend, reached through the app.backend.url setting.
 * The app (SCTApplication) is created lazily, after PhX is reset: its onCreate initialises PhX,
 * which happens once per process on a device but once per test here.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetworkRequestTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private JSONObject success;

    private Throwable failure;

    @Before
    public void setUp() throws ReflectiveOperationException {
        PhxTestSupport.resetPhX();
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
    }

    /**
     * A service open without login is posted to the gateway's free path and its JSON answer
     * reaches the caller.
     */
    @Test
    public void freeServiceAnswerReachesTheCaller() throws Exception {
        send("baseInfo/findHomePageLastUpdateDate", "{\"language\":\"1\",\"appType\":\"1\"}");

        assertNull(failure);
        assertNotNull(success);
        assertEquals("200", success.getString("statuscode"));
        String newest = "";
        for (JsonElement document : backend.store().list("documents")) {
            String date = document.getAsJsonObject().get("lastUpdateDate").getAsString();
            if ("en".equals(document.getAsJsonObject().get("language").getAsString()) && date.compareTo(newest) > 0) {
                newest = date;
            }
        }
        assertEquals(newest, success.getString("lastUpdateDate"));
    }

    @Test
    public void unreachableServerEndsInError() throws Exception {
        System.setProperty("app.backend.url", "http://127.0.0.1:1");

        send("baseInfo/findHomePageLastUpdateDate", "{\"language\":\"1\"}");

        assertNull(success);
        assertEquals("500", failure.getMessage());
    }

    /**
     * A service that needs a login, asked without session cookie and without a stored login, ends
     * with the login error 1000.
     */
    @Test
    public void serviceNeedingLoginWithoutSessionEndsInLoginError() throws Exception {
        send("inquiry/getInquiryList", "{\"pageIndex\":\"1\"}");

        assertNull(success);
        assertEquals("1000", failure.getMessage());
    }

    private void send(String path, String json) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("requestParamaters", json);
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess2(JSONObject response, int requestCode) {
                success = response;
            }

            @Override
            public void onError2(Throwable throwable, int requestCode) {
                failure = throwable;
            }
        };
        new NetworkRequest(path, callback, RuntimeEnvironment.getApplication(), 1, false).sendRequest(params);
        long end = System.currentTimeMillis() + 30000;
        while (success == null && failure == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
