/*
 * Sends a praise request for a forum topic and reports the result through the UnitAction
 * after-callback. doing reads topicId, language and a Context from the params map, then
 * postPraiseAction posts the login cookies, language and topic id as a JSON body asynchronously.
 * On success the UTF-8 body goes through parseSuccessForumJson and its Boolean goes to doAfter; a
 * decoding error passes null and an HTTP failure passes the Throwable. httpUtilsPraiseAction is a
 * second path that sends the same fields through HttpsUtils, whose results arrive in callBack and
 * callError, which only log them.
 */
package com.huawei.hwebgappstore.model.core.forum_detail;

import android.content.Context;

import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.common.login.BaseAsycHttpClient;
import com.huawei.hwebgappstore.common.login.LoginUtils;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailPraiseAction extends UnitAction implements NetWorkCallBack{
	private static final int POST_PARTNER = 1;
	private String url = "https://portal.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/server/bbs/topic/good";
	private String topicId;
	private int language;
	private Context mContext;
	
	@Override
	public void doing() {
		Map<String, Object> params = this.getParams();
		topicId=(String) params.get("topicId");
		// An Integer must be present under "language", otherwise unboxing throws; the "context"
		// entry is used only by httpUtilsPraiseAction, while postPraiseAction uses getContext().
		language=(Integer) params.get("language");
		mContext=(Context) params.get("context");
		postPraiseAction();
	}

	protected void postPraiseAction() {
		JSONObject commonJson = new JSONObject();
		try {
			commonJson.put("Cookie", LoginUtils.getLoginCookies());
			commonJson.put("language", language);
			commonJson.put("topicId", topicId);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		BaseAsycHttpClient client = new BaseAsycHttpClient(getContext());
		client.post(UrlUtils.toBackendUrl(url), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					try {
						String json = new String(responseBody, "UTF-8");
						boolean isPraiseSuccess = parseSuccessForumJson(json);
						getAfterUnitActionDo().doAfter(isPraiseSuccess);
					} catch (UnsupportedEncodingException e) {
						getAfterUnitActionDo().doAfter(null);
						Log.e(e.toString());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.d("onFailure "+ error);
				getAfterUnitActionDo().doAfter(error);
			}

		},commonJson);
	}
	public void httpUtilsPraiseAction() {
		Map<String, String> httpMap = new HashMap<String, String>(15);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Cookie", LoginUtils.getLoginCookies());
			jsonObject.put("language", language);
			jsonObject.put("topicId", topicId);
			// HttpsUtils receives the JSON serialized as one string under the "requestParamaters"
			// key rather than as a JSON body.
			httpMap.put("requestParamaters", jsonObject.toString());
			httpsUtils = new HttpsUtils("bbs/topic/list",this, mContext, POST_PARTNER, true);
			httpsUtils.post(httpMap);
		} catch (JSONException e) {
			Log.e(e.toString());
		}		
	}
	
	/**
	 * True only when statuscode is "200" and head.errorcode is "0";
	 * {"statuscode":"200","head":{"errorcode":"0"}} gives true, while empty input, a missing key
	 * or a JSONException gives false.
	 */
	private boolean parseSuccessForumJson(String json) {
		boolean isPraiseSuccess =false;
		String statuscode = "";
		String errorcode = "";
		if (json != null && !"".equals(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has("statuscode")) {
					statuscode = jsonObject.getString("statuscode");
				}
				if (jsonObject.has("head")) {
					JSONObject jsoHead = jsonObject.getJSONObject("head");
					if (jsoHead.has("errorcode")) {
						errorcode = jsoHead.getString("errorcode");
					}
				}
				if ("200".equals(statuscode) && "0".equalsIgnoreCase(errorcode)) {
					isPraiseSuccess = true;
				}
			} catch (JSONException e) {
				Log.e(e.toString());
			}
		}
		return isPraiseSuccess;
	}


	@Override
	public void callBack(JSONObject data, int code) {
		Log.v("cmc  :"+data);
		Log.v("cmc  :"+data);
	}

	@Override
	public void callError(Throwable error, int code) {
		Log.v("cmc  :"+error);
		Log.v("cmc  :"+error);
		
	}
}
