/*
 * Wraps OkHttp for a single request target. The constructor stores the body, URL and callback,
 * builds a client with 60-second connect, read and write timeouts, and reads a token from
 * preferences. okHttpPost sends the body asynchronously with the token in the X-MMCSP-TOKEN
 * header, okHttpPostSync does the same but blocks and returns the Response, and okHttpGet sends a
 * plain GET asynchronously with no token. Asynchronous outcomes go to OkHttpCallback on OkHttp's
 * background thread, not the main thread. When offline, each method only logs or shows a toast.
 */
package com.huawei.hwebgappstore.control.core.OkHttp;

import android.content.Context;
import android.support.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.ToastUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyOkHttpUtils {
    private static final String TAG = MyOkHttpUtils.class.getSimpleName();
    /**
     * Measured in seconds and applied to the connect, read and write timeouts alike.
     */
    public static final int TIMEOUT = 60;
    public static final String FILE_MEDIA_TYPE = "File/*";
    public static final String IMAGE_JPEG_MEDIA_TYPE = "image/jpeg";

    private OkHttpClient okHttpClient;
    private RequestBody requestBody;
    private Context context;
    private Request request;
    private Call call;
    /**
     * Receives both asynchronous outcomes; note that its onResponse takes (response, call), the
     * reverse of OkHttp's order.
     */
    private OkHttpCallback callback;
    private String url;
    private String token;

    /**
     * requestBody may be null for GET use; the POST methods refuse to send without it.
     */
    public MyOkHttpUtils(@Nullable RequestBody requestBody, Context context, String url, OkHttpCallback callback) {
        this.requestBody = requestBody;
        this.context = context;
        this.callback = callback;
        this.url = url;

        initData();
    }

    private void initData() {
        this.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();

        // The token is read once here, so a preference change made after construction is not seen
        // by this instance.
        this.token = PreferencesUtils.getString(context, "default_user_value");
    }

    public void okHttpPost() {
        // A null body is only logged, and the callback is never invoked.
        if (this.requestBody == null) {
            Log.e4chw(TAG, "requestBody is null");
        } else if (NetworkUtils.isConnectivityAvailable(context)) {
            this.request = new Request.Builder()
                    .header("X-MMCSP-TOKEN", token)
                    .url(this.url)
                    .post(this.requestBody)
                    .build();

            // The call is kept in a field, and each send overwrites it.
            this.call = okHttpClient.newCall(this.request);
            this.call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    callback.onResponse(response, call);
                }
            });
        } else {
            // An offline POST is only logged, with no toast, unlike the other two methods.
            Log.e("isConnectivityAvailable  false");
        }
    }

    /**
     * Blocks on execute, so it must run off the main thread. It returns null for a null body, when
     * offline, or on an IOException, and otherwise hands the caller a Response that the caller
     * must close.
     */
    public Response okHttpPostSync() {
        Response re = null;
        if (this.requestBody == null) {
            Log.e4chw(TAG, "requestBody is null");
        } else if (NetworkUtils.isConnectivityAvailable(context)) {
            this.request = new Request.Builder()
                    .header("X-MMCSP-TOKEN", token)
                    .url(this.url)
                    .post(this.requestBody)
                    .build();
            try {
                re = okHttpClient.newCall(this.request).execute();
            } catch (IOException e) {
                Log.e(e.getMessage());
            }
        } else {
            ToastUtils.show(context, context.getString(R.string.setting_network_bad));
        }
        return re;
    }

    public void okHttpGet() {
        // The GET carries neither a body nor the token header.
        if (NetworkUtils.isConnectivityAvailable(context)) {
            this.request = new Request.Builder()
                    .url(this.url)
                    .build();

            this.call = okHttpClient.newCall(this.request);
            this.call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    callback.onResponse(response, call);
                }
            });

        } else {
            ToastUtils.show(context, context.getString(R.string.setting_network_bad));
        }
    }

    /**
     * Implemented by callers to receive the asynchronous result of okHttpPost or okHttpGet.
     */
    public interface OkHttpCallback {
        void onFailure(Call call, IOException e);

        void onResponse(Response response, Call call);
    }
}
