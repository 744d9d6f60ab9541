/*
 * Requests the newest privacy statement and passes its URL, or the error, to the after-action
 * handler. The reply's newestPricacy.url becomes a String; callError passes the Throwable instead.
 */
package com.huawei.hwebgappstore.model.core.setting;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.AppUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyNewestAction extends UnitAction implements NetWorkCallBack {

	@Override
	public void doing() {
		Map<String, String> params = new HashMap<>(15);
		String url = "";
		JSONObject jso = new JSONObject();
		try {
			// Unlike the list request, no paging, account or device id is sent.
			jso.put("appType", "0");// 终端类型0：Android传0
			jso.put("language", String.valueOf(SCTApplication.appLanguage));// 手机语言
			jso.put("interfaceVersion", "3.0.0.002");
			jso.put("syslang", AppUtils.getSysLang()); // 传系统语言
			url = "pricacy/findNewestPricacy";
		} catch (JSONException e) {

			Log.e(e.toString());
		}
		params.put("requestParamaters", jso.toString());
		httpsUtils = new HttpsUtils(url, this, getContext(), 0, true);
		httpsUtils.post(params);
	}

	@Override
	public void callBack(JSONObject response, int methodId) {

		getAfterUnitActionDo().doAfter(
				parseList(response));
	}

	@Override
	public void callError(Throwable error, int methodId) {

		getAfterUnitActionDo().doAfter(error);
	}

	// 解析最新隐私声明的url
	private String parseList(JSONObject data) {
		try {
			if (data != null) {
				if (data.has("newestPricacy")) {
					return data.getJSONObject("newestPricacy").optString("url");
				}
			}
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		return "";
	}

}
