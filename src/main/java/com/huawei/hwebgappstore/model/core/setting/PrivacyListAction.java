/*
 * Fetches one page of privacy statements or of the user's privacy history. doing posts a JSON
 * request whose endpoint and fields depend on urlNum; the network layer then calls callBack or
 * callError, and both hand their result to the after-action handler, either a list of entries or
 * the Throwable, so that handler must tell the two apart by type.
 */
package com.huawei.hwebgappstore.model.core.setting;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.entity.setting.PrivacyInfoEntity;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.AppUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyListAction extends UnitAction implements NetWorkCallBack {

	public static final int HISTORY_VERSION = 0;
	public static final int OPERATION_NOTE = 1;
	/**
	 * HISTORY_VERSION selects the statement list; any other value, such as OPERATION_NOTE, selects
	 * the history list.
	 */
	private int urlNum;
	private int pageIndex;

	public PrivacyListAction(int urlNum, int pageIndex) {
		this.urlNum = urlNum;
		this.pageIndex = pageIndex;
	}

	@Override
	public void doing() {
		Map<String, String> params = new HashMap<>(15);
		String url = "";
		JSONObject jso = new JSONObject();
		try {
			jso.put("appType", "0");// 终端类型0：Android传0
			jso.put("language", String.valueOf(SCTApplication.appLanguage));// 手机语言
			jso.put("interfaceVersion", "3.0.0.002");
			jso.put("pageIndex", pageIndex+"");// 页码
			// Page size is fixed at 15 whatever the caller pages by.
			jso.put("pageSize", "15");// 每页记录数
			jso.put("syslang", AppUtils.getSysLang()); // 传系统语言
			if (urlNum == HISTORY_VERSION) {
				url = "pricacy/findPricacyList";
			} else {
				url = "pricacy/findPricacyHistoryList";
				// The device id is generated once and saved, so later history requests send the
				// same sys_unique_id.
				String uuid = PreferencesUtils.getString(getContext(), "uuid_key_name", "");
				if (StringUtils.isEmpty(uuid)) {
					uuid = UUID.randomUUID().toString();
					PreferencesUtils.putString(getContext(), "uuid_key_name", uuid);
				}
				jso.put("account", SCTApplication.getUserAccount());
				jso.put("sys_unique_id", uuid);
			}

		} catch (JSONException e) {

			// A JSON error is only logged and the partly built request is still posted.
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

	// 解析列表json对象
	private List<PrivacyInfoEntity> parseList(JSONObject data) {
		List<PrivacyInfoEntity> list = new ArrayList<PrivacyInfoEntity>(15);
		if (data != null) {
			try {
				if (data.has("pricacyList")) {
					JSONArray jsonArray = data.getJSONArray("pricacyList");
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						PrivacyInfoEntity entity = new PrivacyInfoEntity();
						JSONObject object = jsonArray.getJSONObject(i);
						if (object.has("pricacyVersion")) {
							entity.setPricacyVersion(object.getString("pricacyVersion"));
						}
						if (object.has("createDate")) {
							entity.setCreateDate(object.getString("createDate"));
						}
						if (object.has("operateDate")) {
							entity.setOperateDate(object.getString("operateDate"));
						}
						if (object.has("url")) {
							entity.setUrl(object.getString("url"));
						}
						if (object.has("operateType")) {
							entity.setOperateType(object.getString("operateType"));
						}
						list.add(entity);
					}
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		return list;
	}

}
