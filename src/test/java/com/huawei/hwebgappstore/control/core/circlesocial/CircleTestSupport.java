package com.huawei.hwebgappstore.control.core.circlesocial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.entity.CommonData;

import java.util.function.BooleanSupplier;

import backend.BackendRule;

/**
 * The state the circle tests start from: a seed user signed in as the login leaves it (the mtoken
 * kept, the user row stored, the gateway's session cookie set), and a wait for background answers.
 */
public final class CircleTestSupport {

    private CircleTestSupport() {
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
     * Runs the main looper until done holds (at most ten seconds), for answers that come back on
     * OkHttp's threads.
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
