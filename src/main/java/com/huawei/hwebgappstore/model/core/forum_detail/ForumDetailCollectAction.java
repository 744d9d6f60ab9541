/*
 * Posts a request to add a forum topic to the user's favorites and reports the outcome through the
 * UnitAction after-callback. doing copies language, title, refer id and comment from the params
 * map into fields, then postCollectAction packs them with the login cookies into a JSON body and
 * posts it asynchronously. The response handler decodes the body as UTF-8 and parseForumJson
 * reduces it to a boolean. doAfter receives that Boolean, or null on a decoding error, or the
 * Throwable on HTTP failure, so the receiver must tell these apart by type.
 */
package com.huawei.hwebgappstore.model.core.forum_detail;

import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.common.login.BaseAsycHttpClient;
import com.huawei.hwebgappstore.common.login.LoginUtils;
import com.huawei.hwebgappstore.util.Log;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailCollectAction extends UnitAction{
	private static final int POST_PARTNER = 1;
	private String url = "https://portal.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/server/bbs/topic/addFavorite";
	private int language;
	private String favoriteTitle;
	private String favoriteReferId;
	private String favoriteComment;
	
	
	@Override
	public void doing() {
		Map<String, Object> params = this.getParams();
		// The params map must hold an Integer under "language"; a missing entry unboxes null and
		// throws before any request is sent.
		language=(Integer) params.get("language");
		favoriteTitle=(String) params.get("favoriteTitle");
		favoriteReferId=(String) params.get("favoriteReferId");
		favoriteComment=(String) params.get("favoriteComment");
		postCollectAction();
	}
	

	protected void postCollectAction() {
		JSONObject commonJson = new JSONObject();
		try {
			commonJson.put("Cookie", LoginUtils.getLoginCookies());
			commonJson.put("language", language);
			commonJson.put("favoriteTitle", favoriteTitle);
			commonJson.put("favoriteReferId", favoriteReferId);
			commonJson.put("favoriteComment", favoriteComment);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		BaseAsycHttpClient client = new BaseAsycHttpClient(getContext());
		// The post returns at once; doAfter is called later from the response handler, after
		// postCollectAction has returned.
		client.post(UrlUtils.toBackendUrl(url), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					try {
						String json = new String(responseBody, "UTF-8");
						boolean isSuccess = parseForumJson(json);
						getAfterUnitActionDo().doAfter(isSuccess);
					} catch (UnsupportedEncodingException e) {
						Log.e(e.toString());
						getAfterUnitActionDo().doAfter(null);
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

	/**
	 * Success needs both a top-level statuscode of "200" and a head.errorcode of "0"; a missing
	 * key leaves an empty string, so {"statuscode":"200"} with no head gives false, as does empty
	 * or unparsable JSON.
	 */
	private boolean parseForumJson(String json) {
		boolean isCollectSuccess =false;
		String innerstatusCode = "";
		String errorCode = "";
		if (json != null && !"".equals(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has("statuscode")) {
					innerstatusCode = jsonObject.getString("statuscode");
				}
				if (jsonObject.has("head")) {
					JSONObject jsoHead = jsonObject.getJSONObject("head");
					if (jsoHead.has("errorcode")) {
						errorCode = jsoHead.getString("errorcode");
					}
				}
				if ("200".equals(innerstatusCode) && "0".equalsIgnoreCase(errorCode)) {
					isCollectSuccess = true;
				}
			} catch (JSONException e) {
				Log.e(e.toString());
			}
		}
		return isCollectSuccess;
	}

}
