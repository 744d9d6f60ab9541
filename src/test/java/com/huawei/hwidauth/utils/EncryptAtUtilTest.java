/*
 * Starts two encrypt requests back to back, each with its own callback. It then polls for up to
 * about five seconds until both have reported, and checks that each callback got status code -1.
 */
package com.huawei.hwidauth.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.hwidauth.api.EncryptResult;
import com.huawei.hwidauth.api.ResultCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptAtUtilTest {

    /**
     * Two encrypt requests, the second started before the first ends, each get their own result;
     * here both end early, as the account server's address cannot be looked up.
     */
    @Test
    public void twoEncryptRequestsInFlightEachGetTheirOwnResult() throws Exception {
        // CopyOnWriteArrayList lets callbacks add from any thread while the test thread reads the
        // size.
        List<String> results = new CopyOnWriteArrayList<>();
        EncryptAtUtil.requestEncryptAt(RuntimeEnvironment.getApplication(), new JSONObject(), answer("first", results));
        EncryptAtUtil.requestEncryptAt(RuntimeEnvironment.getApplication(), new JSONObject(), answer("second", results));

        // Polls every 10 ms, at most 500 times (about 5 s), and stops as soon as both results are
        // in; a missing result then fails the assertion instead of hanging.
        for (int i = 0; i < 500 && results.size() < 2; i++) {
            Thread.sleep(10);
        }

        // Sorting makes the check independent of which callback arrives first.
        assertEquals(Arrays.asList("first -1", "second -1"), results.stream().sorted().collect(Collectors.toList()));
    }

    private static ResultCallBack<EncryptResult> answer(String name, List<String> results) {
        // Records each result as its name plus status code, e.g. "first -1".
        return result -> results.add(name + " " + result.getStatus().getStatusCode());
    }
}
