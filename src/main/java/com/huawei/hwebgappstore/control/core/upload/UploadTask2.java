/*
 * Sends one HTTP request at a time through OkHttp and forwards its result to an UploadListener.
 * Both constructors store their arguments and call initRequest. initRequest builds a client with
 * 60 second connect, read and write timeouts and fixes the cookie and upload id. upload posts the
 * body, and fetch issues a GET after a connectivity check. Each stores its Call so that cancel can
 * stop the latest one.
 */
package com.huawei.hwebgappstore.control.core.upload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 公共上传任务
 * 
 */
public class UploadTask2 {

	private static final String TAG = "UploadTask2";

	private OkHttpClient client;

	@Nullable
	private RequestBody body;

	private Request request;

	private Context context;

	private String url;

	private UploadListener listener;

	private String cookie;

	/**
	 * Sent as the "uploadId" header. When it is not given or is empty, initRequest builds it from
	 * the current time in milliseconds followed by the device id, so 1000 ms and device "X" give
	 * "1000X".
	 */
	private String uploadId;

	private Call call;

	/**
	 * Both callbacks come from OkHttp's enqueue, so they run on OkHttp's background thread, not
	 * the main thread.
	 */
	public interface UploadListener {
		void onResponse2(Response okHttpResponse, Call call);

		void onFailure2(Call call, IOException e);
	}

	public UploadTask2(@Nullable RequestBody body, Context context,
			String url, UploadListener listener) {
		super();
		this.body = body;
		this.context = context;
		this.listener = listener;
		this.url = url;

		initRequest();

	}

	public UploadTask2(@Nullable RequestBody body, Context context,
			String url, String uploadId, UploadListener listener) {
		super();
		this.body = body;
		this.context = context;
		this.listener = listener;
		this.url = url;
		this.uploadId = uploadId;

		initRequest();

	}

	private void initRequest() {
		BitmapUtil.releaseCache(context);

		client = new OkHttpClient.Builder()
				.connectTimeout(60, TimeUnit.SECONDS)
				.readTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS).build();
		// The cookie is read once here, so later changes are not seen by this task.
		cookie = ViewUtil.getCookie();
		if (TextUtils.isEmpty(uploadId)) {
			uploadId = Long.toString(new Date().getTime())
					+ ViewUtil.getDeviceId(context);
		}
	}

	public void upload() {
		// Without a body nothing is sent, and the listener is never called.
		if (body == null) {
			LogUtil2.logWithTag(TAG, "requestBody is null");
			return;
		}

		// The Cookie header is added only when a cookie exists. The deviceuuid and uploadId
		// headers go on every upload.
		if (TextUtils.isEmpty(cookie)) {
			request = new Request.Builder()
					.addHeader("deviceuuid",
							ViewUtil.getDeviceId(context))
					.addHeader("uploadId", uploadId).url(url).post(body)
					.build();
		} else {
			request = new Request.Builder().header("Cookie", cookie)
					.addHeader("deviceuuid",
							ViewUtil.getDeviceId(context))
					.addHeader("uploadId", uploadId).url(url).post(body)
					.build();
		}
		call = client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				listener.onResponse2(response, call);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				listener.onFailure2(call, e);
			}
		});
	}

	/**
	 * Only the latest call from upload or fetch is cancelled. OkHttp then reports it through
	 * onFailure.
	 */
	public void cancel() {
		if (call != null) {
			call.cancel();
		}
	}

	public void fetch() {
		if (NetworkUtils2.isNetworkConnected(context)) {
			request = new Request.Builder().url(url).build();
			call = client.newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					listener.onResponse2(response, call);
				}

				@Override
				public void onFailure(Call call, IOException e) {
					listener.onFailure2(call, e);
				}
			});
		} else {
			// When offline, call is whatever an earlier upload or fetch left behind, or null if
			// there was none. The listener gets an IOException with no message before the toast is
			// shown.
			listener.onFailure2(call, new IOException());
			ToastUtil.show(context,
					context.getString(R.string.setting_network_bad));
		}
	}
}
