/*
 * Sends Network.post and Network.get to a LocalBackend that records the method, path, raw body and
 * raw query of every request and always replies with the same small JSON. The tests check what
 * reaches the server and what reaches the callback. They also check that a request needing a
 * missing cookie fails with CODE_COOKIE_EXPIRED before anything is sent, for both the callback
 * form and the blocking form that returns a NetworkResponse.
 */
package com.huawei.hae.mcloud.bundle.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.LocalBackend;
import com.huawei.hae.mcloud.bundle.base.network.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Network.post over the app.backend.url setting, to a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkPostTest {

    /**
     * The path of this URL is what the server is expected to see; the host part is not what
     * answers.
     */
    private static final String URL =
            "https://portal.gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/baseInfo/findData";

    private LocalBackend backend;
    /**
     * An empty map after a call means no request reached the server.
     */
    private final Map<String, String> seen = new HashMap<>();
    private String body;
    private Integer failureCode;

    @Before
    public void setUp() throws Exception {
        backend = new LocalBackend((exchange, requestBody) -> {
            seen.put("method", exchange.getRequestMethod());
            seen.put("path", exchange.getRequestURI().getPath());
            seen.put("body", requestBody);
            seen.put("query", exchange.getRequestURI().getRawQuery());
            // The same reply for every request, which formPost checks word for word as the
            // callback's result.
            return "{\"statuscode\":\"200\",\"list\":[]}";
        });
        Lark.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void formPostReachesTheBackendUnderTheAppsPath() throws Exception {
        Map<String, String> headers = new HashMap<>();
        // needCookie false lets the post go out without any stored cookie.
        headers.put("needCookie", "false");
        Map<String, String> params = new HashMap<>();
        params.put("requestParamaters", "{\"language\":\"zh\"}");

        Network.post(URL, headers, params, callback());
        LocalBackend.await(() -> body != null || failureCode != null);

        assertEquals("{\"statuscode\":\"200\",\"list\":[]}", body);
        assertEquals("POST", seen.get("method"));
        assertEquals("/mcloud/umag/FreeProxyForText/ebgapp_service_common/baseInfo/findData", seen.get("path"));
        // The body arrives form-encoded, so it is decoded before comparing it with the single
        // name=value pair.
        assertEquals("requestParamaters={\"language\":\"zh\"}", URLDecoder.decode(seen.get("body"), "UTF-8"));
    }

    @Test
    public void postNeedingACookieFailsLocallyWithoutOne() {
        // No needCookie header is given here, and the test expects the post to require a cookie
        // that has not been stored.
        Network.post(URL, new HashMap<String, String>(), "{}", callback());
        LocalBackend.await(() -> body != null || failureCode != null);

        // The failure arrives through the callback with the cookie-expired code, and seen stays
        // empty, so nothing was sent.
        assertEquals(Integer.valueOf(NetworkConstants.CODE_COOKIE_EXPIRED), failureCode);
        assertNull(body);
        assertTrue(seen.isEmpty());
    }

    @Test
    public void blockingPostWithAGroupFailsLocallyWithoutThatGroupsCookie() {
        Map<String, String> headers = new HashMap<>();
        headers.put("group", "partner");

        // This overload blocks and returns the response, so no await is needed; the group header
        // asks for that group's cookie, which was never stored.
        NetworkResponse<String> response = Network.post(URL, headers, "{}", String.class, null);

        assertEquals(NetworkConstants.CODE_COOKIE_EXPIRED, response.code);
        assertTrue(seen.isEmpty());
    }

    @Test
    public void getSendsAParameterValueWithAnAmpersandWhole() {
        Map<String, String> headers = new HashMap<>();
        headers.put("needCookie", "false");
        Map<String, String> params = new HashMap<>();
        // A value containing & must be percent-encoded, or the server would split it into two
        // parameters.
        params.put("keyword", "R&D");

        Network.get(URL, headers, params, callback());
        LocalBackend.await(() -> body != null || failureCode != null);

        assertEquals("GET", seen.get("method"));
        // The raw query is compared, since the decoded form would hide whether & was escaped as
        // %26.
        assertEquals("keyword=R%26D", seen.get("query"));
    }

    private StringCallback callback() {
        return new StringCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String result) {
                body = result;
            }

            @Override
            public void onFailure(int code, String message) {
                failureCode = code;
            }
        };
    }
}
