/*
 * Sends one of two actions about a dynamic post, chosen by actionType. Type 0 shares the post to
 * the personal space with the given content and the user's W3 account. Type 1 logs a view of the
 * post against the logged-in user. start builds the body and endpoint for that type, and the reply
 * or error goes unchanged to the presenter's callback.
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

import org.json.JSONException;
import org.json.JSONObject;

public class GroupActionRequest extends BasePresenter implements ResponseCallback{
	private Context context;
	private String content;  
	private String dynamicId;
	private NetworkRequest request;
	private Map<String, String> requestParams;
	/**
	 * start builds a request only for 0 and 1.
	 */
	private int actionType = 0;    
	
	//0-- 分享到个人空间，1--点击动态详情时，增加被点的次数
	public GroupActionRequest(Context context,String dynamicId,int actionType){
		this.context = context;
		this.dynamicId = dynamicId;
		this.actionType = actionType;
	}
	
	public GroupActionRequest(Context context,String dynamicId,String content,int actionType){
		this.context = context;
		this.dynamicId = dynamicId;
		this.content = content;
		this.actionType = actionType;
	}
	
	@Override
	public void start() {
		try{
			JSONObject json = new JSONObject();
			if(actionType == 0){
				json.put("dyId", dynamicId);
				// With the three-argument constructor, content is null and JSONObject.put drops
				// the key instead of sending a null value.
				json.put("content", content);
				json.put("w3Account", SCTApplication.getW3Account());
				json.put("interfaceVersion", "3.0.0.002");
				json.put("appType", "0");
				json.put("language", SCTApplication.getLanguageIndex());
				requestParams = new HashMap<String, String>(1);
				requestParams.put("requestParamaters",
						json.toString());
				
				request = new NetworkRequest("group/operate/share", this, context, 0, false);
			}else if(1 == actionType){
				json.put("dynamicId", dynamicId);
				json.put("userId", SCTApplication.getLoginUserId());
				json.put("interfaceVersion", "3.0.0.002");
				json.put("appType", "0");
				json.put("language", SCTApplication.getLanguageIndex());
				requestParams = new HashMap<String, String>(1);
				requestParams.put("requestParamaters",
						json.toString());
				// The view log passes 1 as the NetworkRequest id argument, while the share passes
				// 0.
				request = new NetworkRequest("circle/addGroupViewLog", this, context, 1, false);
			}
			// Both branches set requestParams and request before this shared send.
			request.sendRequest(requestParams);
		}catch(JSONException e){
			LogUtil2.logError(e.getMessage());
		}
	}

	@Override
	public void onError2(Throwable error, int requestID) {
		getCallback().onError(error);
	}

	@Override
	public void onSuccess2(JSONObject json, int requestID) {
		getCallback().onSuccess(json);
	}

}
