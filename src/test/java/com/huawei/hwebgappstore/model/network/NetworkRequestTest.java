package com.huawei.hwebgappstore.model.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.BackendRule;

/**
 * NetworkRequest reaches the app's gateway path on the replacement backend through the
 * app.backend.url setting, and its form and answer encodings survive the round trip.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void homeShowDataAnswersTheHomePageOfTheRequestedLanguage() throws Exception {
        JSONObject english = send("baseInfo/findHomeShowData", "{\"language\":\"1\",\"interfaceVersion\":\"3.0.0.005\"}");
        JSONObject chinese = send("baseInfo/findHomeShowData", "{\"language\":\"0\",\"interfaceVersion\":\"3.0.0.005\"}");

        assertEquals("DOC-NEWS-101", english.getJSONArray("topBannerList").getJSONObject(0).getString("docName"));
        assertEquals("2024-05-21 09:30:00", english.getString("lastUpdateDate"));
        assertEquals(backend.url() + "/pages/news-101.html",
                english.getJSONArray("topBannerList").getJSONObject(0).getString("webUrl"));
        assertEquals("DOC-NEWS-001", chinese.getJSONArray("topBannerList").getJSONObject(0).getString("docName"));
        assertEquals("企业网络新品发布", chinese.getJSONArray("recommendList").getJSONObject(0).getString("docTitle"));
    }

    private JSONObject send(String path, String parameters) throws InterruptedException {
        final JSONObject[] answer = new JSONObject[1];
        final Throwable[] failure = new Throwable[1];
        Map<String, String> form = new HashMap<>();
        form.put("requestParamaters", parameters);
        new NetworkRequest(path, new ResponseCallback() {
            @Override
            public void onSuccess2(JSONObject result, int requestCode) {
                answer[0] = result;
            }

            @Override
            public void onError2(Throwable error, int requestCode) {
                failure[0] = error == null ? new Exception("no network") : error;
            }
        }, RuntimeEnvironment.getApplication(), 1, false).sendRequest(form);
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && failure[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer, failure " + failure[0], answer[0]);
        return answer[0];
    }
}
