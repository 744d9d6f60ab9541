/*
 * Fetches audio entries by document name and passes them on. doing reads docName from the
 * parameters, and for code 1 getForCollectICT posts {"docName": ...} as the requestParamaters form
 * field. When the reply arrives for code 1, callBack parses its audioData array into DataInfo
 * objects and passes the list to the after-action. The list is created once per instance, so
 * reusing one instance appends to the same list.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICTRefreshOldCollectData extends UnitAction implements
		NetWorkCallBack {
	public static final int POST_REFRESH_OLD_ICT_CODE = 1;
	private String docName = "";
	private Context context;
	private int code;
	private List<DataInfo> dataInfoList;

	public ICTRefreshOldCollectData(Context context, int code) {
		this.context = context;
		this.code = code;
		// This list is filled by parseData and handed to doAfter.
		dataInfoList = new ArrayList<DataInfo>(15);
	}

	@Override
	public void doing() {
		Map<String, Object> map = getParams();
		docName = (String) map.get("docName");
		getRequest();
	}

	private void getRequest() {
		switch (code) {
		case POST_REFRESH_OLD_ICT_CODE:
			getForCollectICT();
			break;
		default:
			break;
		}
	}

	private void getForCollectICT() {
		String operateStr = "audioVoice/findAudioDatasByDocNamePost";
		// The request is tagged with POST_REFRESH_OLD_ICT_CODE so that callBack routes the reply
		// to parseData.
		httpsUtils = new HttpsUtils(operateStr, this, getContext(),
				POST_REFRESH_OLD_ICT_CODE, false);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("docName", docName);
		} catch (JSONException e) {
			Log.d(e.getMessage());
		}
		Map<String, String> para = new HashMap<String, String>(15);
		para.put("requestParamaters", jsonObject.toString());
		Log.e4chw("KKK", " requestParamaters : " + jsonObject.toString());
		httpsUtils.post(para);
	}

	@Override
	public void callBack(JSONObject json, int code) {
		Log.e4chw("KKK", " data : " + json.toString());
		switch (code) {
		case POST_REFRESH_OLD_ICT_CODE:
			parseData(json);
			// doAfter runs even when parseData added nothing, for example when resultCode is not
			// "200", so the after-action may receive an empty list.
			getAfterUnitActionDo().doAfter(dataInfoList);
			break;
		default:
			break;
		}
	}

	private void parseData(JSONObject json) {
		String resultCode = "";
		resultCode = json.optString("resultCode");
		// resultCode is compared as a string; a missing field gives "" and is treated like any
		// other failure.
		if (!"200".equals(resultCode)) {
			return;
		}
		JSONArray datas = json.optJSONArray("audioData");
		// optJSONArray returns null when audioData is absent, which leaves the list empty.
		if (datas == null) {
			return;
		}
		int length = datas.length();
		for (int i = 0; i < length; i++) {
			try {
				DataInfo dataInfo = new DataInfo();
				dataInfo.setDocName(datas.getJSONObject(i).optString("docName"));
				dataInfo.setImageUrl(datas.getJSONObject(i).optString(
						"imageUrl"));
				dataInfo.setSourceDocPath(datas.getJSONObject(i).optString(
						"webUrl"));
				dataInfo.setDocTitle(datas.getJSONObject(i).optString("title"));
				dataInfo.setSummary(datas.getJSONObject(i).optString("desc"));
				dataInfo.setPublishDate(TimeUtils.stringToDate(datas
						.getJSONObject(i).optString("publishDate")));
				dataInfo.setDataOne(datas.getJSONObject(i)
						.optString("playCounts"));
				// Each entry is tagged with catalogue id 21 and type 21, along with the current
				// app language.
				dataInfo.setCatalogueId(21);
				dataInfo.setLaguage(SCTApplication.appLanguage);
				dataInfo.setType(21);
				dataInfoList.add(dataInfo);
			} catch (Exception e) {
				Log.e4chw("MOTO", "exception : " + e.toString());
				// An exception on one item stops the loop. For three items where the second fails,
				// only the first item is kept.
				return;
			}
		}
	}

	@Override
	public void callError(Throwable err, int code) {

	}

}
