/*
 * The request is built and sent on a worker thread in doInBackground. onPostExecute then turns the
 * response into one onSuccess or onFailure call. The error field carries the exception name from
 * the first step to the second. The task must be executed with the request as its first argument.
 * The type is used only in the log line.
 */
package com.huawei.hwidauth.request;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;
import com.huawei.hwidauth.utils.CommonUtils;
import com.huawei.hwidauth.utils.Logger2;
import com.huawei.hwidauth.utils.WebApi;

import java.io.IOException;

/**
 * Sends one request of the kit to the account server at url: a form POST when the request has a
 * body, a GET otherwise. The callback gets the response text of a 200 reply, or the status (-1 when
 * no reply came), on the main thread.
 */
class RequestTask extends AsyncTask<BaseRequest, Void, Response<ResponseBody>> {

    private static final String TAG = "RequestTask";
    private static final String FORM = "application/x-www-form-urlencoded; charset=utf-8";

    private final Context context;
    private final String url;
    private final int type;
    private final RequestCallback callback;
    private String error;

    RequestTask(Context context, BaseRequest request, String url, int type, RequestCallback callback) {
        this.context = context;
        this.url = url;
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected Response<ResponseBody> doInBackground(BaseRequest... requests) {
        // Only the first request is used. Executing the task with none throws
        // ArrayIndexOutOfBoundsException.
        BaseRequest request = requests[0];
        // Each task builds its own client and WebApi for url.
        WebApi webApi = new RestClient.Builder(context).baseUrl(url).httpClient(new HttpClient.Builder().build())
                .build().create(WebApi.class);
        String body = request.buildBody();
        try {
            Logger2.i(TAG, "send request of type " + type, true);
            // Only a null body chooses GET. An empty body is still sent as a POST.
            if (body == null) {
                return webApi.get(url + request.buildUrl()).execute();
            }
            // The full address is url followed by buildUrl(); the body is sent as UTF-8 form data.
            return webApi.post(url + request.buildUrl(), RequestBody.create(FORM, CommonUtils.toUtf8Bytes(body)))
                    .execute();
        } catch (IOException e) {
            // Only the exception's class name is kept, so the callback and the log never see its
            // message.
            error = e.getClass().getSimpleName();
            Logger2.e(TAG, "request failed: " + error, true);
            // A null result is how onPostExecute knows that no reply came, and it then reports -1.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response<ResponseBody> response) {
        // Without a callback the response is dropped unread.
        if (callback == null) {
            return;
        }
        if (response == null) {
            callback.onFailure(-1, error);
            return;
        }
        // Any code but 200 fails, even another 2xx such as 204. A 200 without a body also fails,
        // with its code and message.
        if (response.getCode() != 200 || response.getBody() == null) {
            callback.onFailure(response.getCode(), response.getMessage());
            return;
        }
        try {
            // The body is read and decoded here, on the main thread.
            callback.onSuccess(new String(response.getBody().bytes(), "UTF-8"));
        } catch (IOException e) {
            // A body that cannot be read counts as no reply and is reported as -1.
            callback.onFailure(-1, e.getClass().getSimpleName());
        }
    }
}
