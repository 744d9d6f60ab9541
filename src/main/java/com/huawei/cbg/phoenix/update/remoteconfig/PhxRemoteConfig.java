/*
 * Holds a key/value configuration fetched remotely, with locally set defaults as a fallback, and
 * converts values to typed results on read. fetch reuses the copy cached in PxSharedPreferences
 * while the last remote fetch is recent enough; otherwise it requests the config through
 * RemoteConfigClient. It then starts a Timer that refetches every period, and fetchNow skips the
 * age check. Each remote success is stored in preferences with its fetch time and replaces the
 * static mConfigMap. That map and the network client are shared by all instances. The typed
 * getters read mConfigMap first and the defaults second, returning null when neither gives a
 * value.
 */
package com.huawei.cbg.phoenix.update.remoteconfig;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxSharedPreferences;
import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.modules.IPhxRemoteConfig;
import com.huawei.cbg.phoenix.update.PhxConfigHeader;
import com.huawei.cbg.phoenix.update.remoteconfig.network.IPhxConfigInterface;
import com.huawei.cbg.phoenix.update.remoteconfig.network.RemoteConfigClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PhxRemoteConfig implements IPhxRemoteConfig {

    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, the refresh period until fetch receives a positive
     * offset.
     */
    public static final Long DEFAULT_INTERVAL = 12 * 60 * 60 * 1000L;

    private ConfigTimerTask mTimerTask;
    private Timer mTimer;
    private static RemoteConfigClient mConfigNetwork = new RemoteConfigClient();
    /**
     * Static, so every instance sees the last loaded config. doFetch and the remote success path
     * replace the map rather than editing it.
     */
    private static HashMap<String, String> mConfigMap = new HashMap<>();
    private long mPeriod = DEFAULT_INTERVAL;
    /**
     * Per-instance fallback values, consulted when the remote map has no usable value for a key.
     */
    private HashMap<String, String> mDefaultConfigMap = new HashMap<>();

    public PhxRemoteConfig(Context context) {
    }

    @Override
    public void fetch(long offSetTime, Callback<Map<String, String>> callback) {
        // A zero or negative offset keeps the previous timer period but still reaches doFetch.
        // There any stored time in the past counts as stale, so the config is fetched remotely.
        if (offSetTime > 0) {
            this.mPeriod = offSetTime;
        }
        doFetch(offSetTime, callback);
        // The timer first fires one period after this call, so doFetch supplies the immediate
        // result. Calling fetch again replaces the previous timer.
        startTimer(callback);
    }

    @Override
    public void fetchNow(Callback<Map<String, String>> callback) {
        doGetRemoteConfig(callback);
    }

    @Override
    public Boolean getValueAsBoolean(String configName) {
        Boolean result = doGetValueAsBoolean(mConfigMap, configName);
        if (result == null){
            result = doGetValueAsBoolean(mDefaultConfigMap, configName);
        }
        PhX.log().i("RemoteConfig", "getValueAsBoolean--> configName=" + configName + " value="
                + result);
        return result;
    }

    @Override
    public Double getValueAsDouble(String configName) {
        // A remote value such as 'abc' fails to parse, the helper logs it and returns null, and
        // the default is used instead.
        Double result = doGetValueAsDouble(mConfigMap, configName);
        if (result == null){
            result = doGetValueAsDouble(mDefaultConfigMap, configName);
        }
        PhX.log().i("RemoteConfig", "getValueAsDouble--> configName=" + configName + " value="
                + result);
        return result;
    }

    @Override
    public Integer getValueAsInteger(String configName) {
        // '3.5', or a number outside the int range, fails to parse and falls back to the default
        // map.
        Integer result = doGetValueAsInteger(mConfigMap, configName);
        if (result == null){
            result = doGetValueAsInteger(mDefaultConfigMap, configName);
        }
        PhX.log().i("RemoteConfig", "getValueAsInteger--> configName=" + configName + " value="
                + result);
        return result;
    }

    @Override
    public Long getValueAsLong(String configName) {
        Long result = doGetValueAsLong(mConfigMap, configName);
        if (result == null){
            result = doGetValueAsLong(mDefaultConfigMap, configName);
        }
        PhX.log().i("RemoteConfig", "getValueAsLong--> configName=" + configName + " value="
                + result);
        return result;
    }

    @Override
    public String getValueAsString(String configName) {
        // A key mapped to null yields null here just like a missing key, so the default is tried.
        String result = doGetValueAsString(mConfigMap, configName);
        if (result == null){
            result = doGetValueAsString(mDefaultConfigMap, configName);
        }
        PhX.log().i("RemoteConfig", "getValueAsString--> configName=" + configName + " value="
                + result);
        return result;
    }

    @Override
    public IPhxRemoteConfig setDefault(String configName,String configValue) {
        // The whole defaults map is persisted on every call under one preference key.
        mDefaultConfigMap.put(configName,configValue);
        PxSharedPreferences.putHashMapData("RemoteConfig",
                "KEY_DEFAULT_CONFIG",mDefaultConfigMap);
        return this;
    }

    // Uses the cached config while it is younger than offsetTime, otherwise fetches it remotely
    private void doFetch(long offsetTime, Callback<Map<String, String>> callback) {
        PhX.log().i("RemoteConfig", "doFetch--> timeSegment=" + offsetTime);
        // With no stored time the default 0 makes the age equal to the current epoch time, so the
        // first fetch goes remote.
        long lastFetchTime =
                (Long) PxSharedPreferences.get("RemoteConfig", "KEY_LAST_FETCH_TIME",
                        Long.valueOf(0L));
        long timeNow = System.currentTimeMillis();
        // A stored time later than now, for example after the clock is set back, also forces a
        // remote fetch. With offset 3,600,000 and a fetch 1,000,000 ms ago, the cached copy is
        // used.
        if (timeNow - lastFetchTime > offsetTime || timeNow < lastFetchTime) {
            doGetRemoteConfig(callback);
        } else {
            // The local path reloads mConfigMap from preferences rather than keeping the in-memory
            // copy.
            mConfigMap = PxSharedPreferences.getHashMapData("RemoteConfig", "KEY_REMOTE_CONFIG", String.class);
            callback.onSuccess(mConfigMap);
            PhX.log().i("RemoteConfig", "doFetch--> local data=" + mConfigMap.toString());
        }
    }

    /**
     * Returns null when the map is null or lacks the key. A parse exception is logged and also
     * gives null, which the getters take as the cue to try the defaults.
     */
    private Boolean doGetValueAsBoolean(HashMap<String,String> target,String configName){
        Boolean result = null;
        try {
            if (target != null && target.containsKey(configName)) {
                String strValue = target.get(configName);
                result = Boolean.parseBoolean(strValue);
            }
        } catch (Exception ex) {
            PhX.log().e("RemoteConfig",
                    "doGetValueAsBoolean--> configName=" + configName + " ex=" + ex.getMessage());
        }
        return result;
    }

    private Double doGetValueAsDouble(HashMap<String,String> target ,String configName){
        Double result = null;
        try {
            if (target != null && target.containsKey(configName)) {
                String strValue = target.get(configName);
                result = Double.parseDouble(strValue);
            }
        } catch (Exception ex) {
            PhX.log().e("RemoteConfig",
                    "doGetValueAsDouble--> configName=" + configName + " ex=" + ex.getMessage());
        }
        return result;
    }

    private Integer doGetValueAsInteger(HashMap<String,String> target ,String configName){
        Integer result = null;
        try {
            if (target != null && target.containsKey(configName)) {
                String strValue = target.get(configName);
                result = Integer.parseInt(strValue);
            }
        } catch (Exception ex) {
            PhX.log().e("RemoteConfig",
                    "doGetValueAsInteger--> configName=" + configName + " ex=" + ex.getMessage());
        }
        return result;
    }

    private Long doGetValueAsLong(HashMap<String,String> target ,String configName){
        Long result = null;
        try {
            if (target != null && target.containsKey(configName)) {
                String strValue = target.get(configName);
                result = Long.parseLong(strValue);
            }
        } catch (Exception ex) {
            PhX.log().e("RemoteConfig",
                    "doGetValueAsLong--> configName=" + configName + " ex=" + ex.getMessage());
        }
        return result;
    }

    private String doGetValueAsString(HashMap<String,String> target ,String configName){
        String result = null;
        try {
            if (target != null && target.containsKey(configName)) {
                result = target.get(configName);
            }
        } catch (Exception ex) {
            PhX.log().e("RemoteConfig",
                    "doGetValueAsString--> configName=" + configName + " ex=" + ex.getMessage());
        }
        return result;
    }

    /**
     * Static so that ConfigTimerTask, a static nested class, can call it without an instance.
     */
    private static void doGetRemoteConfig(Callback<Map<String, String>> callback) {
        PhX.log().i("RemoteConfig", "timer run--> start getConfigFromRemote");
        RemoteConfigClient networkClient = PhxRemoteConfig.mConfigNetwork;
        // Wraps the caller's callback so that a success is persisted with its timestamp and copied
        // into mConfigMap before the caller sees it.
        Callback<Map<String, String>> mCallback = new Callback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> configMap) {
                PxSharedPreferences.putHashMapData("RemoteConfig", "KEY_REMOTE_CONFIG", configMap);
                PxSharedPreferences.put("RemoteConfig", "KEY_LAST_FETCH_TIME", Long.valueOf(System.currentTimeMillis()));
                mConfigMap = new HashMap<>(configMap);
                callback.onSuccess(mConfigMap);
                PhX.log().i("RemoteConfig",
                        "timer run--> end getConfigFromRemote configMap=" + mConfigMap.toString());
            }

            @Override
            public void onFailure(int code, String description) {
                PhX.log().e("RemoteConfig",
                        "timer run--> end getConfigFromRemote errorCode=" + code +
                                " errorMessage=" + description);
                callback.onFailure(code, description);
            }
        };
        try {
            // With a null REST client nothing is sent and neither callback method runs.
            if (networkClient.restClient != null) {
                PhxConfigHeader configHeader = new PhxConfigHeader();
                String header = new Gson().toJson(configHeader);
                PhX.log().i("RemoteConfig", "header = " + header);
                networkClient.restClient.create(IPhxConfigInterface.class)
                        .getConfigFromRemote(header, 10000)
                        .enqueue(
                                new RemoteConfigClient.ConfigResultCallback(mCallback));
            }
        } catch (Exception e) {
            PhX.log().e("RemoteConfig", e.getMessage());
            // Failures while building or enqueuing the request reach the caller's onFailure with
            // code -1.
            mCallback.onFailure(-1, e.getMessage());
            return;
        }
    }

    private void startTimer(Callback<Map<String, String>> callbackTimerTask) {
        // Cancelling first keeps at most one timer per instance. schedule then uses fixed delay,
        // repeating mPeriod after each run.
        cancelTimer();
        PhX.log().i("RemoteConfig",
                "startTimer:  [" +
                        hashCode() + "] ");
        mTimer = new Timer();
        mTimerTask = new ConfigTimerTask(callbackTimerTask);
        mTimer.schedule(mTimerTask, mPeriod, mPeriod);
    }

    private void cancelTimer() {
        PhX.log().i("RemoteConfig", "cancelTimer:  [" + hashCode() + "] ");
        if (null != mTimer) {
            // A cancelled Timer cannot take new tasks, so the field is cleared and startTimer
            // builds a new one.
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Each run requests the config remotely regardless of cache age and reports to the callback
     * that was given to fetch.
     */
    public final static class ConfigTimerTask extends TimerTask {
        private Callback<Map<String, String>> callback;

        public ConfigTimerTask(Callback<Map<String, String>> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            doGetRemoteConfig(callback);
        }
    }
}
