package com.huawei.hwebgappstore.control.core.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.CookieManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.Presenter;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.entity.CommonData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendRule;

/**
 * What the home area's tests share: a presenter launched as the pages launch it, with the answer
 * waited for, and documents added to the replacement backend.
 */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /**
     * Launches the presenter through PresenterLauncher with these parameters and returns what it
     * hands to its callback (a failure it hands on fails the test).
     */
    public static Object launch(Context context, Presenter presenter, Map<String, Object> params)
            throws InterruptedException {
        final Object[] result = new Object[1];
        final boolean[] answered = new boolean[1];
        new PresenterLauncher(context).launch(presenter, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                result[0] = object;
                answered[0] = true;
            }
        }, params == null ? new HashMap<String, Object>() : params);
        waitFor(() -> answered[0]);
        if (result[0] instanceof Throwable) {
            throw new AssertionError("the request failed", (Throwable) result[0]);
        }
        return result[0];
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

    /**
     * Signs in a seed user as the login leaves it: the mtoken kept, the user row stored, the
     * gateway's session cookie set.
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

    public static JsonObject add(BackendRule backend, String list, String json) {
        return backend.store().add(list, JsonParser.parseString(json).getAsJsonObject());
    }
}
