/*
 * Asks the baseInfo/findDocInfoList service for the details of a single document and routes the
 * reply to the ResponseCallback given to the constructor, tagged with its requestId.
 */
package com.huawei.hwebgappstore.model.core.listing;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocInfoRequest {
	private int docTypeId;
	private String docName;
	private ResponseCallback callback;
	private Context context;
	private int requestId;

	public DocInfoRequest(int docTypeId, String docName, ResponseCallback callback, Context context, int requestId) {
		this.docTypeId = docTypeId;
		this.docName = docName;
		this.callback = callback;
		this.context = context;
		this.requestId = requestId;
	}

	public void requestDocInfo() {
		Map<String, String> params = new HashMap<String, String>(15);
		// The body is {"requestDocList":[{"docName":...,"docTypeId":"7"}]}, with the type id sent
		// as a string. If building it throws, the error is logged and the request is still sent
		// with an empty params map.
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("docName", docName);
			jsonObject.put("docTypeId", docTypeId + "");
			jsonArray.put(jsonObject);
			JSONObject requestJson = new JSONObject();
			requestJson.put("requestDocList", jsonArray);
			params.put("requestParamaters", requestJson.toString());
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
		new NetworkRequest("baseInfo/findDocInfoList", callback, context, requestId).sendRequest(params);
	}
}
