/*
 * Every getter and setter goes through preferences(), which opens the "hwa_config" file with the
 * context given to init. init must therefore run before any get or set, because until then the
 * context is null and the call throws NullPointerException.
 */
package com.huawei.it.hwa.report;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The identifiers statistics are recorded under (app key, lessee id, device id, user id), kept in the app's
 * preferences once a context is given. Unset values read as "".
 */
public final class Config {

    private static final String PREFS = "hwa_config";
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_LESSEE_ID = "lesseeId";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_USER_ID = "userId";

    private static final Config INSTANCE = new Config();

    /**
     * volatile lets threads other than the one that called init, such as the event worker, see the
     * context.
     */
    private volatile Context context;

    private Config() {
    }

    public static Config getInstance() {
        return INSTANCE;
    }

    /**
     * Only the application context is kept, so an Activity passed in is not held. A null argument
     * throws NullPointerException.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return get(KEY_APP_KEY);
    }

    public void setAppKey(String appKey) {
        put(KEY_APP_KEY, appKey);
    }

    public String getLesseeId() {
        return get(KEY_LESSEE_ID);
    }

    public void setLesseeId(String lesseeId) {
        put(KEY_LESSEE_ID, lesseeId);
    }

    public String getDeviceId() {
        return get(KEY_DEVICE_ID);
    }

    public void setDeviceId(String deviceId) {
        put(KEY_DEVICE_ID, deviceId);
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // A missing key reads as "". Setting a value to null removes its key, so it then reads as
        // "" too.
        return preferences().getString(key, "");
    }

    private void put(String key, String value) {
        // apply() writes to disk in the background, but a get right after already returns the new
        // value.
        preferences().edit().putString(key, value).apply();
    }
}
