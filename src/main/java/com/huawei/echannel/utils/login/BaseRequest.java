package com.huawei.echannel.utils.login;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ContextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An order service call: getUrl names the service (a path under ApiConfig.ApiParams.getBaseUrl()
 * or a full URL), buildParams the form fields. execute sends it in the background and hands the
 * answer to onResponse on the main thread, with status 0 for a response body and 1 for an error.
 */
public abstract class BaseRequest {

    /**
     * Request mode sending the parameters in the query string.
     */
    public static final int MODE_GET = 0x222;

    /**
     * Request mode sending the parameters as a form body.
     */
    public static final int MODE_POST = 0x223;

    private static final String TAG = "BaseRequest";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected Context context;

    private int requestMode = MODE_GET;

    private Dialog loadingDialog;

    private String data;

    public BaseRequest(Context context) {
        this.context = context;
    }

    protected String getUrl() {
        return "";
    }

    protected Map<String, Object> getExtraParams() {
        return null;
    }

    /**
     * The form fields: the extra params, to which subclasses add their own.
     */
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> extraParams = getExtraParams();
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        return params;
    }

    /**
     * Tells the requests apart in the log.
     */
    protected int getRequestType() {
        return 0;
    }

    /**
     * True when nobody waits for the answer any more; the answer is then dropped.
     */
    protected boolean isCallbackNull() {
        return false;
    }

    protected abstract Object onResponse(String result, int status);

    public BaseRequest setRequestMode(int requestMode) {
        this.requestMode = requestMode;
        return this;
    }

    /**
     * The dialog shown while the request runs; null shows none.
     */
    public BaseRequest setLoadingDialog(Dialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        return this;
    }

    /**
     * The last answer: the response body or the error text.
     */
    public String getData() {
        return data;
    }

    public void execute() {
        if (!isNetworkAvailable()) {
            deliver("NetworkUnAvailable", 1);
            return;
        }
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            AppLogger.logError(TAG, "bad url for request " + getRequestType(), e);
            deliver(e.getMessage(), 1);
            return;
        }
        if (loadingDialog != null && ContextUtils.isAlive(context)) {
            loadingDialog.show();
        }
        AppLogger.logDebug(TAG, "request " + getRequestType() + ": " + request.url());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLogger.logError(TAG, "request " + getRequestType() + " failed", e);
                deliver("NetworkUnAvailable", 1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    AppLogger.logError(TAG, "request " + getRequestType() + " failed", e);
                    response.close();
                    deliver("NetworkUnAvailable", 1);
                    return;
                }
                if (response.isSuccessful()) {
                    deliver(body, 0);
                } else {
                    deliver("HTTP " + response.code() + " " + body, 1);
                }
                response.close();
            }
        });
    }

    private Request buildRequest() {
        String url = getUrl();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = ApiConfig.ApiParams.getBaseUrl() + url;
        }
        Map<String, Object> params = buildParams();
        // The gateway's proxy paths know the user by the session cookie of the sign-in, as the
        // app's other requests send it.
        Request.Builder builder = new Request.Builder();
        String cookie = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            builder.header("cookie", cookie);
        }
        if (requestMode == MODE_POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return builder.url(url).post(form.build()).build();
        }
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            httpUrl.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.url(httpUrl.build()).get().build();
    }

    private boolean isNetworkAvailable() {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void deliver(final String result, final int status) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                data = result;
                if (!isCallbackNull()) {
                    onResponse(result, status);
                }
            }
        });
    }
}
