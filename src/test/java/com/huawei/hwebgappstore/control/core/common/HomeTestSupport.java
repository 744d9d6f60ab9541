package com.huawei.hwebgappstore.control.core.common;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.Presenter;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;

import java.util.HashMap;
import java.util.Map;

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
        CircleTestSupport.waitFor(() -> answered[0]);
        if (result[0] instanceof Throwable) {
            throw new AssertionError("the request failed", (Throwable) result[0]);
        }
        return result[0];
    }

    public static JsonObject add(BackendRule backend, String list, String json) {
        return backend.store().add(list, JsonParser.parseString(json).getAsJsonObject());
    }
}
