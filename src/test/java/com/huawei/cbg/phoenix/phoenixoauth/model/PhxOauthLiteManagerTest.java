/*
 * Drives PhxOauthLiteManager's auto-login with a stored mtoken against the backend that
 * BackendRule provides, then checks the user, the session token and the cookie it leaves behind.
 * Before each test, PhX is reset and initialised again. Outcome.autoLogin stores the mtoken,
 * starts the login and runs the main looper until the callback fires. One test moves the looper
 * clock forward 25 minutes to reach the token refresh. The backend's store is asked which account
 * owns each session id.
 */
package com.huawei.cbg.phoenix.phoenixoauth.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.CookieManager;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.PhxTestSupport;
import com.huawei.cbg.phoenix.callback.Callback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.BackendRule;

/**
 * The login's token exchange as the app runs it at start (SplashActivity's autoLogin), against the
 * replacement backend reached through the app.backend.url setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhxOauthLiteManagerTest {

    /**
     * A JUnit rule wraps every test; this one supplies the backend's url and the store that
     * answers accountOfSession.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The reset has to come before init, or init would find the PhX state left by the previous
        // test.
        PhxTestSupport.resetPhX();
        PhX.init(RuntimeEnvironment.getApplication(), "YOUR_PHX_APP_ID");
    }

    /**
     * Collects either outcome of one login; the fields are volatile so that writes from whichever
     * thread calls back are seen by the polling loop in autoLogin.
     */
    private static final class Outcome implements Callback<IphxOauth.PxUser> {
        volatile boolean done;
        volatile IphxOauth.PxUser user;
        volatile int code;
        volatile String message;

        @Override
        public void onSuccess(IphxOauth.PxUser result) {
            user = result;
            // done is written last, after user, so once the loop reads done as true the user
            // written before it is visible too.
            done = true;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            code = errorCode;
            message = msg;
            // As in onSuccess, done comes after code and message so both are visible once the loop
            // stops.
            done = true;
        }

        /**
         * Stores the mtoken as the sign-in page does and runs the auto-login of the app's start.
         */
        static Outcome autoLogin(String mtoken) throws InterruptedException {
            PhxOauthLiteManager.get().setMtoken(mtoken);
            Outcome outcome = new Outcome();
            PhxOauthLiteManager.get().autoLogin(outcome);
            // The wait is capped at 10 s, which is about 500 rounds of a 20 ms sleep plus looper
            // work.
            long end = System.currentTimeMillis() + 10000;
            while (!outcome.done && System.currentTimeMillis() < end) {
                // Idling the main looper runs whatever the login has posted there; without it a
                // result posted to the main thread would never arrive.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // If the 10 s ran out, the test fails here rather than on a null user later.
            assertTrue("no login result", outcome.done);
            return outcome;
        }
    }

    @Test
    public void autoLoginExchangesTheStoredMtokenForSessionCookiesAndUser() throws Exception {
        Outcome outcome = Outcome.autoLogin("mt-seed-alice");

        assertEquals("alice", outcome.user.getUserName());
        assertEquals("10001", outcome.user.getUserId());
        // The token is a JSON string; its hwsso_uniportal field is the session id that the backend
        // issued.
        String sid = new JSONObject(PhxOauthLiteManager.get().getToken()).getString("hwsso_uniportal");
        assertEquals("alice", backend.store().accountOfSession(sid));
        String cookie = CookieManager.getInstance().getCookie(backend.url() + "/");
        // The message is the cookie itself (or "null"), so a failure shows what was actually
        // stored.
        assertTrue(String.valueOf(cookie), cookie != null && cookie.contains("hwsso_uniportal=" + sid));
    }

    @Test
    public void theRefreshAfterTwentyFiveMinutesRenewsTheSessionToken() throws Exception {
        Outcome.autoLogin("mt-seed-alice");
        String first = PhxOauthLiteManager.get().getToken();

        // idleFor advances the looper clock by 25 minutes and runs every task that comes due,
        // which includes the scheduled refresh; the loop below then polls up to 500 times for the
        // token to change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
        for (int i = 0; i < 500 && first.equals(PhxOauthLiteManager.get().getToken()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        String sid = new JSONObject(PhxOauthLiteManager.get().getToken()).getString("hwsso_uniportal");
        // A new session id proves the refresh happened, rather than the old token being kept.
        assertNotEquals(new JSONObject(first).getString("hwsso_uniportal"), sid);
        assertEquals("alice", backend.store().accountOfSession(sid));
    }

    @Test
    public void refusedOrMissingMtokenEndsTheLoginWithAFailure() throws Exception {
        Outcome refused = Outcome.autoLogin("mt-revoked");
        // A refused mtoken ends in onFailure with this message and leaves no user info behind.
        assertEquals("login failed", refused.message);
        assertNull(PhxOauthLiteManager.get().getUserInfo());

        // An empty mtoken also fails; the test pins only the error code.
        Outcome missing = Outcome.autoLogin("");
        assertEquals(11006, missing.code);
    }
}
