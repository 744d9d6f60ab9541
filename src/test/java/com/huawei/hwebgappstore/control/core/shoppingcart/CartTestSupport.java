package com.huawei.hwebgappstore.control.core.shoppingcart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.entity.CommonData;

import backend.BackendRule;

import java.util.function.BooleanSupplier;

/**
 * The state the dealer, inquiry and order tests start from when a user is signed in (the mtoken
 * kept, the user row stored, the gateway's session cookie set, as the login leaves them), and a
 * wait for answers that come back on other threads.
 */
public final class CartTestSupport {

    private CartTestSupport() {
    }

    /**
     * Signs in the seed user with this account and user id (alice 10001, bob 10002).
     */
    public static void signIn(BackendRule backend, String account, String userId) {
        PhxOauthLiteManager.get().setMtoken("mt-seed-" + account);
        CommonData user = new CommonData();
        user.setType(2);
        user.setValueNum1(1);
        user.setValueSTR1(account);
        user.setValueSTR2(account);
        user.setValueSTR4(userId);
        SCTParentApplication.commonDataDao.insert(user);
        CookieManager.getInstance().setCookie(backend.url(), "sid=" + backend.store().openSession(account));
    }

    /**
     * Runs the main looper until done holds (at most ten seconds).
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
