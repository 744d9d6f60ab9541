/*
 * post sends a form with the parameters under requestParamaters through a new HttpsUtils and waits
 * up to 30 seconds for the callback to fill answer or failure. The test posts the home page
 * request twice, first with an empty date and then with the date of the first answer. setUp
 * initialises the enterprise SDKs on the application first, and post relies on them in place.
 */
package com.huawei.hwebgappstore.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;

import backend.BackendRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * HttpsUtils posts its parameters as given to the gateway path on the replacement backend,
 * reached through the app.backend.url setting: the home page answer depends on the date of the
 * copy the app already holds (the date of the last answer). Lark is initialised as the splash does.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpsUtilsTest {

    /**
     * The rule supplies the backend these posts reach.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
    }

    @Test
    public void homePageComesOnlyWhenTheAppsCopyIsOlder() throws Exception {
        // An empty lastUpdateDate gets the full page; its date is then sent back as the app's
        // copy.
        JSONObject fresh = post("baseInfo/findNewHomePage", "{\"language\":\"1\",\"lastUpdateDate\":\"\"}");
        String date = fresh.getString("lastUpdateDate");
        JSONObject current = post("baseInfo/findNewHomePage", "{\"language\":\"1\",\"lastUpdateDate\":\"" + date + "\"}");

        assertEquals("success", fresh.getString("resultMsg"));
        assertTrue(fresh.getJSONArray("bannerList").length() > 0);
        // With that same date the answer is "no update", the date is echoed and no bannerList is
        // sent.
        assertEquals("no update", current.getString("resultMsg"));
        assertEquals(date, current.getString("lastUpdateDate"));
        assertFalse(current.has("bannerList"));
    }

    private static JSONObject post(String path, String parameters) throws InterruptedException {
        // One-element arrays let the anonymous callback hand its results to the waiting loop.
        final JSONObject[] answer = new JSONObject[1];
        final Throwable[] failure = new Throwable[1];
        Map<String, String> form = new HashMap<>();
        form.put("requestParamaters", parameters);
        new HttpsUtils(path, new NetWorkCallBack() {
            @Override
            public void callBack(JSONObject data, int code) {
                answer[0] = data;
            }

            @Override
            public void callError(Throwable error, int code) {
                // A null error is replaced so that the loop still sees a failure and stops.
                failure[0] = error == null ? new Exception("no network") : error;
            }
        }, RuntimeEnvironment.getApplication(), 1, false).post(form);
        // Every 20 ms the main looper is idled, running whatever has been posted to it, so a
        // callback delivered on the main thread can arrive while this thread waits.
        long end = System.currentTimeMillis() + 30000;
        while (answer[0] == null && failure[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On a timeout or error the message carries the failure, or null if nothing arrived.
        assertNotNull("no answer, failure " + failure[0], answer[0]);
        return answer[0];
    }
}
