package com.huawei.hae.mcloud.bundle.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.network.callback.StringCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Network.post over the app.backend.url setting. The server is a JDK HttpServer inside the test;
 * switch to the replacement server of stubs/ package backend once it exists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkPostTest {

    private static final String URL =
            "https://portal.gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/baseInfo/findData";

    private HttpServer server;
    private final Map<String, String> seen = new HashMap<>();

    private final Object[] result = new Object[2];

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.put("method", exchange.getRequestMethod());
            seen.put("path", exchange.getRequestURI().getPath());
            seen.put("body", read(exchange.getRequestBody()));
            byte[] answer = "{\"statuscode\":\"200\",\"list\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("app.backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
        Lark.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty("app.backend.url");
        server.stop(0);
    }

    @Test
    public void formPostReachesTheBackendUnderTheAppsPath() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("needCookie", "false");
        Map<String, String> params = new HashMap<>();
        params.put("requestParamaters", "{\"language\":\"zh\"}");

        Network.post(URL, headers, params, callback());
        await();

        assertEquals("{\"statuscode\":\"200\",\"list\":[]}", result[0]);
        assertEquals("POST", seen.get("method"));
        assertEquals("/mcloud/umag/FreeProxyForText/ebgapp_service_common/baseInfo/findData", seen.get("path"));
        assertEquals("requestParamaters={\"language\":\"zh\"}", URLDecoder.decode(seen.get("body"), "UTF-8"));
    }

    @Test
    public void postNeedingACookieFailsLocallyWithoutOne() {
        Network.post(URL, new HashMap<String, String>(), "{}", callback());
        await();

        assertEquals(NetworkConstants.CODE_COOKIE_EXPIRED, result[1]);
        assertNull(result[0]);
        assertTrue(seen.isEmpty());
    }

    private StringCallback callback() {
        return new StringCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String body) {
                result[0] = body;
            }

            @Override
            public void onFailure(int code, String message) {
                result[1] = code;
            }
        };
    }

    private void await() {
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && result[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
