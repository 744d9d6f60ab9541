/*
 * Receives one CrashInfo through an intent, serializes it with Gson and uploads it as a JSON array
 * to the crash batch endpoint, together with any crashes cached from earlier failed uploads. The
 * cache is a SharedPreferences entry holding comma-joined JSON objects. It is cleared only when
 * the server body matches the expected success text, and is rewritten with the whole batch
 * otherwise. After an upload attempt the service ends its own process.
 */
package com.huawei.his.mcloud.core.internal.crash;

import android.app.IntentService;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.his.mcloud.core.internal.MCloudManager;
import com.huawei.his.mcloud.core.internal.entity.CrashInfo;
import com.huawei.his.mcloud.core.internal.util.SharedPreferenceUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CrashReportService extends IntentService {
    private static final String TAG = "CrashReportService";
    private static String SP_NAME = "crashLog";
    private static String KEY_SP = "crash";
    /**
     * Success is detected by exact string equality with this body, so any other reply, even one
     * differing only in whitespace, counts as a failure and keeps the crashes cached.
     */
    private static String REPORT_RESULT = "{\"data\":\"提交成功\"}";

    public CrashReportService() {
        super("CrashReportService");
    }

    public CrashReportService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CrashInfo crashInfo = intent.getParcelableExtra("crash_info");
        SharedPreferenceUtils spUtils = SharedPreferenceUtils.getInstance(getApplicationContext(), SP_NAME);
        String cachedCrashInfo = spUtils.getString(KEY_SP);
        if (crashInfo == null) {
            return;
        }

        // With a new crash {A} and a cache of {B},{C}, the result is {A},{B},{C}, newest first;
        // the brackets added below turn it into one JSON array.
        String newCrash = new Gson().toJson(crashInfo);
        if (StringUtils.isNotEmpty(cachedCrashInfo)) {
            newCrash = new StringBuilder(newCrash).append(",").append(cachedCrashInfo).toString();
        }

        boolean result = postCrash("[" + newCrash + "]");

        // Keep unsent crashes so they are retried together with the next one
        if (result) {
            spUtils.remove(KEY_SP, true);
        } else {
            spUtils.put(KEY_SP, newCrash, true);
        }

        // Reached only when a crash was present; a missing extra returns earlier and leaves the
        // process running.
        Process.killProcess(Process.myPid());
    }

    private boolean postCrash(String crashInfo) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        MediaType JOSN = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JOSN, crashInfo);
        String crashUrl = MCloudManager.getInstance().getPreUrlForText() + "sdk/feedback/createCrashBatch";
        Request request = new Request.Builder().post(requestBody).url(crashUrl).build();
        Call call = okHttpClient.newCall(request);
        Response response;
        try {
            response = call.execute();
            if (response != null && response.body() != null) {
                String result = response.body().string();
                return REPORT_RESULT.equals(result);
            }
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
        }

        return false;
    }
}
