/*
 * Reads cached EcatalogBean rows for typeId from the local database on a background thread. Their
 * ids and beans go into temporary collections, which are merged into the caller's list and map in
 * onPostExecute only when the read succeeded. The listener is then called with -1 in place of a
 * count.
 */
package com.huawei.hwebgappstore.control.core.data_center.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.huawei.hwebgappstore.control.core.data_center.listeners.ParseAndRestoreFinishedListener;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.persistence.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从本地数据库异步读取缓存的资料数据
 */
public class ReadCloudDataFromDBTask extends AsyncTask<Void, Void, Boolean>
{
	
	private ParseAndRestoreFinishedListener mParseAndRestoreFinishedListener;
	private List<String> docNameList;
	private List<String> docNameListTmp;
	private Map<String, EcatalogBean> data;
	private Map<String, EcatalogBean> dataTmp;
	
	private int size=0;
	private EcatalogDao dao;
	private String typeId ;
	private Context context;
	public ReadCloudDataFromDBTask(Context context, ParseAndRestoreFinishedListener mParseAndRestoreFinishedListener,
			List<String> docNameList, Map<String, EcatalogBean> data,String typeId)
	{
		this.context = context;
		this.mParseAndRestoreFinishedListener = mParseAndRestoreFinishedListener;
		this.docNameList = docNameList;
		this.docNameListTmp = new ArrayList<String>(15);
		this.data = data;
		this.dataTmp = new HashMap<String, EcatalogBean>(15);
		this.typeId = typeId;
		this.dao = new EcatalogDao(DbHelper.getInstance(context), 3);
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		boolean res = false;
		try
		{
			 List<EcatalogBean> rawData = dao.findCacheByKeyAndCatalogId(context,typeId, "",
	                    20);
			 // Each bean's docID becomes both a list entry and the map key; a repeated id adds two
			 // list entries but keeps only the last bean in the map. A null result throws here and
			 // is caught, leaving res false.
			 size = rawData.size();
			 for(int i = 0; i < size; i++) {
				 EcatalogBean tmp  = rawData.get(i);
				 Log.i("datacenter", "===== read from db " + tmp.toString());
				 docNameListTmp.add(tmp.getDocID());
				 dataTmp.put(tmp.getDocID(), tmp);
			 }
			 res = true;
		}
		catch(Exception e)
		{
			Log.i("datacenter", "read cloud data from db error " + e.toString());
		}
		return res;
	}
	
	
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Boolean res)
	{
		super.onPostExecute(res);
		if(res) {
			docNameList.addAll(docNameListTmp);
			data.putAll(dataTmp);
		}
		if(mParseAndRestoreFinishedListener != null) {
			// -1 is passed instead of the number of rows read, so a listener cannot get that
			// number from this task.
			mParseAndRestoreFinishedListener.done(res, -1);
		}
	}
	
}
