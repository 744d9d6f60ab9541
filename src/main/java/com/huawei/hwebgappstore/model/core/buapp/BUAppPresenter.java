/*
 * Drives a two-step load of the business app list. start creates the BUAppCore and sends request
 * 1, whose lastUpdateDate decides whether request 2 for the full list is sent. Every result path
 * ends in showCachedData, so the view always gets the rows read back from the database, not the
 * parsed response. Network errors on either request fall back to the cache, and only an empty
 * cache is reported as an error. start must run before any callback, because it creates core.
 */
package com.huawei.hwebgappstore.model.core.buapp;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter that loads the business app list from the server or the local cache.
 */
public class BUAppPresenter extends BasePresenter implements ResponseCallback {
	private BUAppCore core;
	/**
	 * Passed to deleteAll when a new list replaces the cached rows; it stays 0 in this class.
	 */
	private int cacheType = 0;
	private Map<String, String> requestParams = null;
	private List<CommonData> cachedList = null;

	@Override
	public void start() {
		core = new BUAppCore(DatabaseManager.getInstance(getContext()));
		requestTypeInfo();
	}

	private void requestTypeInfo() {
		try {
			// Request number 1 comes back as wichRequest in onSuccess2. If the context is not a
			// MainActivityHome, the cast throws, the exception is only logged, and no request is
			// sent.
			model = new NetworkRequest("buAppInfo/findTypeInfo",
					this, getContext(), 1, false);
			((MainActivityHome)getContext()).registerRequest(model);
			requestParams = new HashMap<String, String>(15);
			JSONObject parameter = new JSONObject();
			parameter.put("appType", "0");
			requestParams.put("requestParamaters", parameter.toString());
			model.sendRequest(requestParams);
		} catch (Exception e) {
			LogUtil2.logInfo(e.toString());
		}
	}

	private void requestAppList() {
		try {
			// Request number 2 sends the response to the branch that parses and stores it.
			model = new NetworkRequest("buAppInfo/findAppList", this,
					getContext(), 2, false);
			((MainActivityHome)getContext()).registerRequest(model);
			JSONObject parameter = new JSONObject();
			parameter.put("appType", "0");
			requestParams = new HashMap<String, String>(15);
			requestParams.put("requestParamaters", parameter.toString());
			model.sendRequest(requestParams);
		} catch (Exception e) {
			LogUtil2.logInfo(e.toString());
		}
	}

	private void showCachedData(boolean showNoDataNeeded) {
		cachedList = core.getBUAppDatafromDB();
		// With showNoDataNeeded false, an empty cache is still passed to onSuccess, for example
		// after a fetch that returned no apps.
		if (ListUtils.isEmpty(cachedList) && showNoDataNeeded)
			getCallback().onError(new Throwable());
		else {
			getCallback().onSuccess(cachedList);
		}
	}

	@Override
	public void onSuccess2(JSONObject object, int wichRequest) {
		switch (wichRequest) {
		case 1:
			boolean isNeedPostList = core.isNeedPostList(object);
			if (isNeedPostList) {
				requestAppList();
			} else {// data unchanged: use cached data directly
				showCachedData(false);
			}
			break;
		case 2:
			// The returned list is ignored; the display reads the stored rows back, sorted and
			// capped at 50.
			core.parseBuappList(object, cacheType);
			showCachedData(false);
			break;
		}
	}

	@Override
	public void onError2(Throwable error, int wichRequest) {
		showCachedData(true);
	}
}
