/*
 * Checks the user-info requester against the BackendRule backend. A stored mtoken is first turned
 * into a signed-in user, then the requester's calls are made and both their JSON answers and the
 * backend's store are asserted. autoLogin and request each turn a callback API into a blocking
 * call: the callback writes into one-element arrays, waitFor polls until a success or a failure
 * slot is set, and the test fails with the captured failure if no result came. Each test calls
 * autoLogin before request, because the requests run on the session that login creates.
 */
package com.huawei.hwebgappstore.control.core.login.userinfo;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.phoenixoauth.model.IphxOauth;
import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import backend.BackendRule;

/**
 * The login exchange against the replacement backend: the stored mtoken buys the session
 * (phoenix mtokenauth), then the app registers the device (baseInfo/setLoginState) and fetches
 * the profile over the sealed baseInfo/findUserInfo. Lark is initialised as the splash does.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoRequesterTest {

    /**
     * A fresh backend for each test, so bob's extra device added in one test does not carry into
     * the other.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private Context context;

    @Before
    public void setUp() {
        // SDKs are set up before every test, so the token manager used by autoLogin is ready.
        context = RuntimeEnvironment.getApplication();
        ((SCTApplication) context).initEnterpriseSdks();
    }

    @Test
    public void storedMtokenSignsInAndTheProfileOfThatAccountComesBack() throws Exception {
        // The mtoken resolves to alice's account, which the later profile and device assertions
        // rely on.
        assertEquals("alice", autoLogin("mt-seed-alice").getUserName());

        JSONObject state = request(callback -> new UserInfoRequester().setLoginState(context, callback));
        JSONObject profile = request(callback -> new UserInfoRequester().fetchUserInfo(context, "alice", callback));

        assertEquals("200", state.getString("statuscode"));
        assertEquals(1, backend.store().devices("alice").size());
        assertEquals("Alice Chen", profile.getString("userName"));
        assertEquals(120, profile.getInt("score"));
        // The token in the profile is one the backend's store maps to alice, so the profile
        // belongs to the session just created.
        assertEquals("alice", backend.store().accountOfSession(profile.getString("token")));
    }

    @Test
    public void accountAlreadyOnAllItsDevicesIsRefusedWithTheDeviceLimitCode() throws Exception {
        // Filling bob's device list first makes the set-login-state call run into the device
        // limit, so the status code differs from the "200" of the first test.
        backend.store().devices("bob").add("another-device");
        autoLogin("mt-seed-bob");

        JSONObject state = request(callback -> new UserInfoRequester().setLoginState(context, callback));

        assertEquals("3331", state.getString("statuscode"));
    }

    /**
     * Stores the mtoken and then runs the automatic login. Either callback ends the wait, and a
     * failure is reported as its code and message in the assertion text.
     */
    private static IphxOauth.PxUser autoLogin(String mtoken) throws InterruptedException {
        PhxOauthLiteManager.get().setMtoken(mtoken);
        final IphxOauth.PxUser[] user = new IphxOauth.PxUser[1];
        final String[] failure = new String[1];
        PhxOauthLiteManager.get().autoLogin(new Callback<IphxOauth.PxUser>() {
            @Override
            public void onSuccess(IphxOauth.PxUser result) {
                user[0] = result;
            }

            @Override
            public void onFailure(int code, String message) {
                failure[0] = code + " " + message;
            }
        });
        waitFor(() -> user[0] != null || failure[0] != null);
        assertNotNull("login failed: " + failure[0], user[0]);
        return user[0];
    }

    /**
     * Hands the sender a callback and blocks until either method fires. An onError2 with a null
     * error is replaced by an exception; otherwise the failure slot would stay null and the wait
     * would never end. The request code is ignored.
     */
    private static JSONObject request(Consumer<ResponseCallback> sender) throws InterruptedException {
        final JSONObject[] answer = new JSONObject[1];
        final Throwable[] failure = new Throwable[1];
        sender.accept(new ResponseCallback() {
            @Override
            public void onSuccess2(JSONObject result, int requestCode) {
                answer[0] = result;
            }

            @Override
            public void onError2(Throwable error, int requestCode) {
                failure[0] = error == null ? new Exception("no network") : error;
            }
        });
        waitFor(() -> answer[0] != null || failure[0] != null);
        assertNotNull("no answer, failure " + failure[0], answer[0]);
        return answer[0];
    }
}
