/*
 * Loads cached catalog entries for one catalog id from the local database on a background thread
 * and hands them to the caller's list and map. doInBackground stages the beans in private pending
 * collections. onPostExecute runs on the main thread, merges them into the caller's collections
 * only when the read succeeded, then calls the callback.
 */
package com.huawei.hwebgappstore.control.core.datacenter.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.huawei.hwebgappstore.control.core.datacenter.callback.FinishCallback;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcatalogCacheTask extends
		AsyncTask<Void, Void, Boolean> {
	private int itemCount=0;
	private Context context;
	private FinishCallback callback;
	private List<String> outputIds;
	private List<String> pendingIds;
	private Map<String,EcatalogBean> outputMap;
	private Map<String,EcatalogBean> pendingMap;
	private EcatalogDao ecatalogDao;
	private String catalogId;

	public EcatalogCacheTask(Context context, FinishCallback callback,
			List<String> ids, Map<String,EcatalogBean> map,String categoryId) {
		this.context = context;
		this.callback = callback; 
		outputIds = ids;
		pendingIds = new ArrayList<>(15);
		outputMap=map;
		pendingMap = new HashMap<>(15);
		catalogId = categoryId;
		// The DAO is created here on the constructing thread; the query itself runs later in
		// doInBackground.
		ecatalogDao = new EcatalogDao(
				DatabaseManager.getInstance(context),3);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean isSuccess = false;
		try {
			List<EcatalogBean> listEcatlog = ecatalogDao.findCacheByKeyAndCatalogId(context,
					catalogId, "",  20);
			// itemCount records the number of rows read, but onResult reports -1 rather than this
			// value.
			itemCount=listEcatlog.size();
			for (int i = 0; i < itemCount; i++) {
				EcatalogBean ecatalog = listEcatlog.get(i);
				pendingIds.add(ecatalog.getDocID());
				pendingMap.put(ecatalog.getDocID(), ecatalog);
			}
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
			Log.i("hczhang", "read cloud data from db error " + e.toString());
		}
		return isSuccess;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(Boolean isSuccess) {
		onResult(isSuccess);
	}
	/**
	 * Results reach outputIds and outputMap only on success, so a failed read leaves the caller's
	 * collections untouched. The callback always receives -1 as its count.
	 */
	protected void onResult(Boolean isSuccess) {
		super.onPostExecute(isSuccess);
		if (isSuccess) {
			outputIds.addAll(pendingIds);
			outputMap.putAll(pendingMap);
		}
		if (callback != null) {
			callback.onFinished(isSuccess, -1);
		}
	}
}
