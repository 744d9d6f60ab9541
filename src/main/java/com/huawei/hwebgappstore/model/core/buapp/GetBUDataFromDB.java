/*
 * Fetches the BU app list for a MainActivity and reports it through the after-action callback.
 * doing starts a type-info request, and its response decides whether the full list request is
 * sent. The list response is parsed into the database and then read back. The result passed on is
 * the database content, or an error when the network failed and the database holds nothing.
 */
package com.huawei.hwebgappstore.model.core.buapp;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetBUDataFromDB extends UnitAction implements NetWorkCallBack {
	private BUAppCore appcore;
	private Map<String, String> data = null;
	private List<CommonData> applist = null;
	private int language = 0;
	/**
	 * Request ids passed to HttpsUtils and echoed back in callBack and callError, so the two
	 * responses can be told apart.
	 */
	private final static int BUAPP_TIME = 1;
	private final static int BUAPP_LIST = 2;

	@Override
	public void doing() {
		appcore = new BUAppCore(DbHelper.getInstance(getContext()));
		postTime();
	}

	/** http post ,请求时间参数 **/
	private void postTime() {
		try {
			httpsUtils = new HttpsUtils("buAppInfo/findTypeInfo", this,
					getContext(), BUAPP_TIME, false);
			((MainActivity) getContext()).setCommonHttpsUtils((httpsUtils));
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appType", "0");
			data = new HashMap<String, String>(15);
			data.put("requestParamaters", jsonObject.toString());
			httpsUtils.post(data);
		} catch (Exception e) {
			Log.d(e.toString());
		}
	}

	/** http post ,请求列表参数 **/
	private void postList() {
		try {
			httpsUtils = new HttpsUtils("buAppInfo/findAppList", this,
					getContext(), BUAPP_LIST, false);
			((MainActivity) getContext()).setCommonHttpsUtils((httpsUtils));
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appType", "0");
			data = new HashMap<String, String>(15);
			data.put("requestParamaters", jsonObject.toString());
			httpsUtils.post(data);
		} catch (Exception e) {
			Log.d(e.toString());
		}
	}

	/** 从数据库取数据返回 **/
	private void backDbData(boolean netWorkError) {
		// 返回数据库中数据
		applist = appcore.getBUAppDatafromDB();

		// An error reaches the caller only when the network failed and there is no cached data; a
		// failure with cached rows still returns those rows.
		if (ListUtils.isEmpty(applist) && netWorkError) {// 如果数据库为空且网络出错
			getAfterUnitActionDo().doAfter(new Throwable());
		} else {// 否则返回数据库中数据
			getAfterUnitActionDo().doAfter(applist);
		}
	}

	@Override
	public void callBack(JSONObject data, int requestId) {
		switch (requestId) {
		// 1 获取时间
		case BUAPP_TIME:
			Log.d("data:" + data);
			boolean isNeed = appcore.isNeedPostList(data);
			if (isNeed) {
				postList();
				return;
			}
			backDbData(false);
			break;
		// 2 获取列表
		case BUAPP_LIST:
			Log.d("data:" + data);
			// language is never reassigned in this class, so the list is always parsed with 0.
			appcore.parseBuappList(data, language);
			backDbData(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void callError(Throwable error, int requestId) {
		backDbData(true);
	}

}
