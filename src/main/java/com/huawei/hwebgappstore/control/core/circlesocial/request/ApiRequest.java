/*
 * Fetches one page of a user's follow list or follower list and delivers it already parsed. start
 * picks group/interested/list when isInterestList is true and group/interested/followMe otherwise.
 * It asks for fifteen entries and sends the logged-in user as currentUserId. onSuccess2 converts
 * the reply with parseFocusList before it calls the presenter's callback, and transport errors
 * pass straight through onError2.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.request;

import android.content.Context;

import com.huawei.echannel.utils.JsonUtils;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.FocusListBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取我的粉丝或者关注列表
 *
 */
public class ApiRequest extends BasePresenter implements ResponseCallback{
	/**
	 * When true, start leaves lastItemId out of the body, so no paging id is sent.
	 */
	private boolean isFirstPage;
	private boolean isInterestList;
	private String userId = "";
	//上次返回结果中的最后一条记录id，如果是首页，传空，否则，传相应参数
	private String lastItemId = "";
	private Context context;

	public ApiRequest(Context context,String userId,String lastItemId,boolean isFirstPage,boolean isInterestList){
		this.context = context;
		this.userId = userId;
		this.lastItemId = lastItemId;
		this.isFirstPage = isFirstPage;
		this.isInterestList = isInterestList;
	}
	
	@Override
	public void start() {
		try {
			Map<String, String> requestParams = new HashMap<String, String>(15);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("currentUserId",SCTApplication.getLoginUserId());
			jsonObject.put("userId", userId);
			if(!isFirstPage){
				//如果为首页，不添加该参数
				jsonObject.put("lastItemId", lastItemId);
			}
			jsonObject.put("pageSize", 15);
			jsonObject.put("interfaceVersion", "3.0.0.002");
			jsonObject.put("appType", "0");
			requestParams.put("requestParamaters", jsonObject.toString());
			if(isInterestList){
				// The request is stored in the inherited model field before it is sent.
				this.model = new NetworkRequest("group/interested/list", this, context, 0, false);
			}else{
				this.model = new NetworkRequest("group/interested/followMe", this, context, 0, false);
			}
			this.model.sendRequest(requestParams);
		}catch(Exception e){
			LogUtil2.logError(e.getMessage());
		}
	}
	
	@Override
	public void onSuccess2(JSONObject json, int requestID) {
		// The list delivered is never null. A non-200 result or a parse failure arrives as an
		// empty list, not through onError.
		getCallback().onSuccess(parseFocusList(json));
	}

	@Override
	public void onError2(Throwable error, int requestID) {
		getCallback().onError(error);
	}
	//************************************************************************************ 以下是自定义方法**********************
	/**
	 * 解析关注和粉丝列表
	 * @param jsonObject
	 * @return List<FocusListBean>
	 */
	private List<FocusListBean> parseFocusList(JSONObject jsonObject){
		List<FocusListBean> focusList = new ArrayList<FocusListBean>(15);
		try {
			// resultCode is compared as text through optString, so a numeric 200 in the JSON also
			// matches. Any other code leaves the list empty.
			if("200".equals(jsonObject.optString("resultCode"))){
	    		JSONArray dataArray = jsonObject.optJSONArray("dataList");
	    		// A dataList that is missing or is not an array returns the empty list instead of
	    		// failing.
	    		if (dataArray == null) {
					return focusList;
				}
	    		focusList = JsonUtils.parseList(dataArray.toString(), FocusListBean.class);
			}
		} catch (Exception e) {
			LogUtil2.logInfo(e.getMessage());
		}
    	return focusList;
	}
}
