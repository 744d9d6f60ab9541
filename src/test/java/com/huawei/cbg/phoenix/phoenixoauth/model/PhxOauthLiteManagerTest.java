package com.huawei.cbg.phoenix.phoenixoauth.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.CookieManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.PhxTestSupport;
import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.util.PxDeviceInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The login's token exchange as the app runs it at start (SplashActivity's autoLogin), against a
 * local server reached through the app.backend.url setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhxOauthLiteManagerTest {
    private static final String MTOKEN_PATH = "/uniportal/rest/token/mtokenauth";

    private HttpServer server;

    private final List<JsonObject> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(MTOKEN_PATH, this::answerMtokenAuth);
        server.start();
        System.setProperty("app.backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
        PhxTestSupport.resetPhX();
        PhX.init(RuntimeEnvironment.getApplication(), "YOUR_PHX_APP_ID");
    }

    @After
    public void tearDown() {
        System.clearProperty("app.backend.url");
        server.stop(0);
    }

    /**
     * Answers a POSTed JSON mtoken of "valid-mtoken" with a token and the user; any other with 401.
     */
    private void answerMtokenAuth(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        requests.add(request);
        boolean valid = "POST".equals(exchange.getRequestMethod())
            && "valid-mtoken".equals(request.get("mtoken").getAsString());
        String answer = valid
            ? "{\"token\":{\"authmethod\":\"mtoken\",\"hwsso_uniportal\":\"sso-1\",\"uid\":\"u100\"},"
                + "\"userinfo\":{\"uid\":\"u100\",\"uuid\":\"uuid-100\",\"employeeType\":\"HWE\"}}"
            : "{\"error\":\"mtoken expired\"}";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(valid ? 200 : 401, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class Outcome implements Callback<IphxOauth.PxUser> {
        volatile boolean done;
        volatile IphxOauth.PxUser user;
        volatile int code;
        volatile String message;

        @Override
        public void onSuccess(IphxOauth.PxUser result) {
            user = result;
            done = true;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            code = errorCode;
            message = msg;
            done = true;
        }

        /**
         * Stores the mtoken as the sign-in page does and runs the auto-login of the app's start.
         */
        static Outcome autoLogin(String mtoken) throws InterruptedException {
            PhxOauthLiteManager.get().setMtoken(mtoken);
            Outcome outcome = new Outcome();
            PhxOauthLiteManager.get().autoLogin(outcome);
            long end = System.currentTimeMillis() + 10000;
            while (!outcome.done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no login result", outcome.done);
            return outcome;
        }
    }

    @Test
    public void autoLoginExchangesTheStoredMtokenForTokenCookiesAndUser() throws Exception {
        Outcome outcome = Outcome.autoLogin("valid-mtoken");

        assertEquals("u100", outcome.user.getUserName());
        assertEquals("uuid-100", outcome.user.getUserId());
        assertEquals(1, requests.size());
        JsonObject sent = requests.get(0);
        assertEquals("mtoken", sent.get("authMethod").getAsString());
        assertEquals("plaintext~" + PxDeviceInfo.getDeviceId(), sent.get("deviceId").getAsString());
        assertTrue(PhxOauthLiteManager.get().getToken().contains("\"hwsso_uniportal\":\"sso-1\""));
        String backend = System.getProperty("app.backend.url");
        String cookie = CookieManager.getInstance().getCookie(backend + "/");
        assertTrue(String.valueOf(cookie), cookie != null && cookie.contains("hwsso_uniportal=sso-1"));
    }

    @Test
    public void refusedOrMissingMtokenEndsTheLoginWithAFailure() throws Exception {
        Outcome refused = Outcome.autoLogin("expired-mtoken");
        assertEquals("login failed", refused.message);
        assertNull(PhxOauthLiteManager.get().getUserInfo());

        Outcome missing = Outcome.autoLogin("");
        assertEquals(11006, missing.code);
        assertEquals(1, requests.size());
    }
}
