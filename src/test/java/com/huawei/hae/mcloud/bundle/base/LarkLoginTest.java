/*
 * Logs in through Lark.login against a LocalBackend whose answer function records each decoded
 * login form and replies with whatever loginAnswer holds at that moment. Afterwards it checks what
 * the callback, Lark.getUser, LoginHelper and MTokenManager have kept. The callback from
 * callback() stores the user or the failure in fields, and LocalBackend.await polls those fields
 * while it runs the main looper. One test swaps in a server that answers by path, so a later
 * Network.get meets a refused mtoken login and a magRequestStatus header.
 */
package com.huawei.hae.mcloud.bundle.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hae.mcloud.bundle.base.login.LoginCallback;
import com.huawei.hae.mcloud.bundle.base.login.LoginHelper;
import com.huawei.hae.mcloud.bundle.base.login.internal.MTokenManager;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lark.init and Lark.login against a local server reached over the app.backend.url setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LarkLoginTest {

    private LocalBackend backend;
    /**
     * Each login form that reaches the server, URL-decoded, in arrival order; index 0 is the first
     * login of a test.
     */
    private final List<String> loginForms = new ArrayList<>();
    /**
     * Set by each test before it logs in; the server sends it back unchanged as the login reply.
     */
    private String loginAnswer;

    /**
     * Exactly one of loggedIn and failureCode is expected to be set per login; await stops as soon
     * as either is non-null.
     */
    private User loggedIn;
    private Integer failureCode;
    private String failureMessage;

    @Before
    public void setUp() throws Exception {
        // Any path other than the login answers with resultCode 1. The login itself records its
        // form, sets a sid cookie and replies with loginAnswer.
        backend = new LocalBackend((exchange, body) -> {
            if (!"/mcloud/umag/LoginAndGetMToken".equals(exchange.getRequestURI().getPath())) {
                return "{\"resultCode\":\"1\"}";
            }
            loginForms.add(URLDecoder.decode(body, "UTF-8"));
            exchange.getResponseHeaders().add("Set-Cookie", "sid=s-1; Path=/");
            return loginAnswer;
        });
        // The server is created first, so app.backend.url already points at it when Lark.init
        // runs.
        Lark.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void loginStoresTheUserAndTheMToken() {
        loginAnswer = "{\"login\":\"successed\",\"loginName\":\"alice\",\"mtoken\":\"mt-1\",\"userType\":\"2\"}";

        Lark.login("alice", "secret", callback());
        // await gives up after 30 s without failing; a timeout shows up as the assertions below
        // failing on null.
        LocalBackend.await(() -> loggedIn != null || failureCode != null);

        assertNotNull(loggedIn);
        assertEquals("alice", loggedIn.getLoginName());
        assertEquals("2", loggedIn.getUserType());
        assertEquals("alice", Lark.getUser().getLoginName());
        assertEquals("mt-1", MTokenManager.getMToken());
        String form = loginForms.get(0);
        // The form must carry the three fields; publicKeyFlag is checked only for the value 0 seen
        // here.
        assertTrue(form, form.contains("loginName=") && form.contains("password=") && form.contains("publicKeyFlag=0"));
        // password= is present but the literal "secret" is not, so the password is sent in some
        // other form than plain text.
        assertFalse("the plain password must not be sent", form.contains("secret"));
    }

    @Test
    public void refusedLoginReportsTheServersCodeAndKeepsNoUser() {
        loginAnswer = "{\"login\":\"failed\",\"errorCode\":1001,\"errorMessage\":\"wrong password\"}";

        Lark.login("bob", "wrong", callback());
        LocalBackend.await(() -> loggedIn != null || failureCode != null);

        assertNull(loggedIn);
        assertEquals(Integer.valueOf(1001), failureCode);
        assertEquals("wrong password", failureMessage);
        // After a refused login, the stored user info and mtoken are empty strings rather than
        // null.
        assertEquals("", LoginHelper.getUserInfo());
        assertEquals("", MTokenManager.getMToken());
    }

    @Test
    public void loginAnswerThatIsNotJsonReportsAFailureAndKeepsNoUser() {
        loginAnswer = "<html>Service busy</html>";

        Lark.login("carol", "secret", callback());
        LocalBackend.await(() -> loggedIn != null || failureCode != null);

        assertNull(loggedIn);
        assertNotNull(failureCode);
        // A reply that is not JSON must still end in onFailure; only the presence of a code is
        // checked, not its value.
        assertEquals("", MTokenManager.getMToken());
    }

    @Test
    public void requestWhoseSessionEndedAfterAPasswordChangeFailsWithTheExpiredCode() throws Exception {
        // the password changed elsewhere: the session ended and the login by mtoken is refused
        backend.stop();
        // The setUp server is stopped first because stop clears app.backend.url; stopping it after
        // building this one would erase the new server's setting.
        backend = new LocalBackend((exchange, body) -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/LoginAndGetMToken")) {
                exchange.getResponseHeaders().add("Set-Cookie", "sid=s-1; Path=/");
                return "{\"login\":\"successed\",\"loginName\":\"alice\",\"mtoken\":\"mt-1\",\"userType\":\"2\"}";
            }
            if (path.endsWith("/LoginByMToken")) {
                return "{\"login\":\"failed\",\"errorCode\":1103,\"errorMessage\":\"password modified\"}";
            }
            // Only findData gets the magRequestStatus header; every other path falls through to
            // resultCode 1.
            if (path.endsWith("/findData")) {
                exchange.getResponseHeaders().add("magRequestStatus", "1000");
            }
            return "{\"resultCode\":\"1\"}";
        });
        Lark.login("alice", "secret", callback());
        LocalBackend.await(() -> loggedIn != null || failureCode != null);
        // A one-element array, because the anonymous callback cannot assign a captured local; it
        // stays null until either callback runs.
        final Integer[] code = new Integer[1];

        Map<String, String> headers = new HashMap<>();
        // needCookie true makes the request depend on the session that the login above set up.
        headers.put("needCookie", "true");
        Network.get("https://portal.gateway.example/mcloud/umag/ebgapp_service_common/baseInfo/findData", headers,
                new HashMap<String, String>(), new StringCallback() {
                    @Override
                    public void onSuccess(Map<String, String> respHeaders, String result) {
                        code[0] = 200;
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        code[0] = errorCode;
                    }
                });
        LocalBackend.await(() -> code[0] != null);

        // onSuccess would store 200, so 1000 shows that the request ended in onFailure carrying
        // the magRequestStatus value.
        assertEquals(Integer.valueOf(1000), code[0]);
    }

    /**
     * Each call returns a fresh callback that writes into this test's fields, so each test reads
     * only its own result.
     */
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
}
