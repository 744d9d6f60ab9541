package com.huawei.hae.mcloud.bundle.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.hae.mcloud.bundle.base.login.LoginCallback;
import com.huawei.hae.mcloud.bundle.base.login.LoginHelper;
import com.huawei.hae.mcloud.bundle.base.login.internal.MTokenManager;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Lark.init and Lark.login against a JDK HttpServer inside the test, reached over the
 * app.backend.url setting; switch to the replacement server of stubs/ package backend once it
 * exists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LarkLoginTest {

    private HttpServer server;
    private final List<String> loginBodies = new ArrayList<>();
    private String loginAnswer;

    private User loggedIn;
    private Integer failureCode;
    private String failureMessage;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            String answer = "{\"resultCode\":\"1\"}";
            if ("/mcloud/umag/LoginAndGetMToken".equals(exchange.getRequestURI().getPath())) {
                loginBodies.add(URLDecoder.decode(body, "UTF-8"));
                answer = loginAnswer;
                exchange.getResponseHeaders().add("Set-Cookie", "sid=s-1; Path=/");
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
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
    public void loginStoresTheUserAndTheMToken() {
        loginAnswer = "{\"login\":\"successed\",\"loginName\":\"alice\",\"mtoken\":\"mt-1\",\"userType\":\"2\"}";

        Lark.login("alice", "secret", callback());
        await();

        assertNotNull(loggedIn);
        assertEquals("alice", loggedIn.getLoginName());
        assertEquals("2", loggedIn.getUserType());
        assertEquals("alice", Lark.getUser().getLoginName());
        assertEquals("mt-1", MTokenManager.getMToken());
        String form = loginBodies.get(0);
        assertTrue(form, form.contains("loginName=") && form.contains("password=") && form.contains("publicKeyFlag=0"));
        assertTrue("the plain password must not be sent", !form.contains("secret"));
    }

    @Test
    public void refusedLoginReportsTheServersCodeAndKeepsNoUser() {
        loginAnswer = "{\"login\":\"failed\",\"errorCode\":1001,\"errorMessage\":\"wrong password\"}";

        Lark.login("bob", "wrong", callback());
        await();

        assertNull(loggedIn);
        assertEquals(Integer.valueOf(1001), failureCode);
        assertEquals("wrong password", failureMessage);
        assertEquals("", LoginHelper.getUserInfo());
        assertEquals("", MTokenManager.getMToken());
    }

    private LoginCallback callback() {
        return new LoginCallback() {
            @Override
            public void onSuccess(User user) {
                loggedIn = user;
            }

            @Override
            public void onFailure(int code, String message) {
                failureCode = code;
                failureMessage = message;
            }
        };
    }

    private void await() {
        long end = System.currentTimeMillis() + 10000;
        while (loggedIn == null && failureCode == null && System.currentTimeMillis() < end) {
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
