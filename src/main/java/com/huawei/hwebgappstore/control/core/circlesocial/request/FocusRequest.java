/*
 * Follows or unfollows a user for the logged-in account. isFollow selects group/interested/add or
 * group/interested/cancel. The raw reply or error is passed unchanged to the presenter's callback.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.request;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FocusRequest extends BasePresenter implements ResponseCallback{
	private boolean isFollow;
	private String userId = "";
	private Context context;

	public FocusRequest(Context context,String userId,boolean isFollow){
		this.context = context;
		this.userId = userId;
		this.isFollow = isFollow;
	}
	
	@Override
	public void start() {
		try {
			Map<String, String> requestParams = new HashMap<String, String>(15);
			JSONObject jsonObject = new JSONObject();
			// currentUserId comes from the logged-in session, and userId is the target given to
			// the constructor.
			jsonObject.put("currentUserId",SCTApplication.getLoginUserId());
			jsonObject.put("userId", userId);
			jsonObject.put("interfaceVersion", "3.0.0.002");
			jsonObject.put("appType", "0");
			requestParams.put("requestParamaters", jsonObject.toString());
			if(isFollow){
				// Unlike the list requests, both branches here pass true as the last
				// NetworkRequest argument.
				this.model = new NetworkRequest("group/interested/add", this, context, 0, true);
			}else{
				this.model = new NetworkRequest("group/interested/cancel", this, context, 0, true);
			}
			this.model.sendRequest(requestParams);
		}catch(Exception e){
			LogUtil2.logError(e.getMessage());
		}
	}
	
	@Override
	public void onSuccess2(JSONObject json, int requestId) {
		// The reply is not parsed here, so callers read the outcome from the JSON themselves.
		getCallback().onSuccess(json);
	}

	@Override
	public void onError2(Throwable error, int requestId) {
		getCallback().onError(error);
	}
}
