/*
 * Parses a JSON document-list response on a background thread into EcatalogBean objects keyed by
 * document id, reading items from list[].subList[], and for a logged-in user pushes the fresh
 * values into matching local database rows. Results go first into a private temporary list and map
 * during doInBackground. They are merged into the caller's docNameList and data map in
 * onPostExecute on the UI thread, and only when parsing succeeded. The listener is then told the
 * outcome and the value of size.
 */
package com.huawei.hwebgappstore.control.core.data_center.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.control.core.data_center.listeners.ParseAndRestoreFinishedListener;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异步解析资料列表数据，并同步更新本地下载与收藏信息
 */
public class ParseLv4DataTask extends AsyncTask<Void, Void, Boolean>
{
	
	private ParseAndRestoreFinishedListener mParseAndRestoreFinishedListener;
	private JSONObject rawData;
	private List<String> docNameList;
	/**
	 * Filled on the worker thread and copied into the caller's list in onPostExecute, so the
	 * caller's collections change only on the UI thread.
	 */
	private List<String> docNameListTmp;
	private Map<String, EcatalogBean> data;
	private Map<String, EcatalogBean> dataTmp;
	
	/**
	 * Set by parseChild to the length of the subList it is parsing, so after several subLists it
	 * holds the last one's length, not the total; this value goes to the listener.
	 */
	private int size;
	private EcatalogDao dao;
	private JSONArray countArray;
	private CommonDataDao commonDataDao;
	public ParseLv4DataTask(Context context, ParseAndRestoreFinishedListener mParseAndRestoreFinishedListener,
			JSONObject rawData, List<String> docNameList, Map<String, EcatalogBean> data,String parent)
	{
		this.mParseAndRestoreFinishedListener = mParseAndRestoreFinishedListener;
		this.rawData = rawData;
		this.docNameList = docNameList;
		this.docNameListTmp = new ArrayList<String>(15);
		this.data = data;
		this.dataTmp = new HashMap<String, EcatalogBean>(15);
		this.dao = new EcatalogDao(DbHelper.getInstance(context), 3);
		this.commonDataDao = new CommonDataDao(DbHelper.getInstance(context
                .getApplicationContext()));
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		boolean res = false;
		if(rawData != null)
		{
			try
			{
				// A missing statuscode or any value other than 200 leaves res false without
				// parsing; a non-numeric statuscode makes getInt throw, which is caught below.
				if(rawData.has("statuscode") && 200 == rawData.getInt("statuscode"))
				{
					res = parseRawData(rawData);
				}
			}
			catch(Exception e)
			{
				Log.e("datacenter", e.toString());
			}
		}
		
		return res;
	}
	
	private Boolean parseRawData(JSONObject rawData)
	{
		boolean res = false;
		try
		{
			// res becomes true even when "list" is absent or empty, so a 200 response without
			// items succeeds and adds nothing.
			if(rawData.has("list"))
			{
				JSONArray level0 = rawData.getJSONArray("list");
				int level0Size = level0.length();
				for(int i = 0; i < level0Size; i++)
				{
					JSONObject level0Item = level0.getJSONObject(i);
					if(level0Item.has("subList"))
					{			
						JSONArray level1 = level0Item.getJSONArray("subList");
						parseChild(level1);
					}
				}
			}
			res = true;
		}
		catch(Exception e)
		{
			Log.e("datacenter", e.toString());
		}
		
		return res;
	}

	private void parseChild(JSONArray level1) throws Exception {
		this.size = level1.length();
		for (int i = 0; i < size; i++) {
			JSONObject item = level1.getJSONObject(i);
			// The id falls back from dDocName to docName; if both are missing the empty string is
			// used. A repeated id adds a second list entry but replaces the earlier bean in
			// dataTmp.
			String dDocName = "";
			if (TextUtils.isEmpty(item.optString("dDocName"))) {
				dDocName = item.optString("docName");
			} else {
				dDocName = item.optString("dDocName");
			}
			int supportGallery = item.optInt("supportGallery");
			String galleryFile = item.optString("galleryFile");
			docNameListTmp.add(dDocName);
			EcatalogBean bean = new EcatalogBean();
			String webUrl = TextUtils.isEmpty(item.optString("webURL")) ? item
					.optString("webUrl") : item.optString("webURL");
			// With supportGallery 1 the url is galleryFile and docType is 2; any other value,
			// including a missing one read as 0, uses webURL (falling back to webUrl) and docType
			// 1.
			String realUrl = 1 == supportGallery ? galleryFile : webUrl;
			bean.setUrl(realUrl);
			bean.setDocID(dDocName);
			bean.setDocName(TextUtils.isEmpty(item.optString("dDocTitle")) ? item
							.optString("docTitle") : item.optString("dDocTitle"));
			bean.setFileID(item.optString("docId"));
			bean.setCategoryPath(item.optString("categary"));
			bean.setCategoryName(item.optString("catalogueId"));
			bean.setFileSize(item.optString("attr1"));
			bean.setFileType(item.optString("fileType"));
			bean.setDocType(1 == supportGallery ? 2 : 1);
			bean.setLastUpdateDate(item.optString("lastUpdateDate"));

			bean.setIntroduction(item.optString("summary"));
			bean.setPreviewUrl(item.optString("previewUrl"));
			bean.setCoverUrl(item.optString("imageUrl"));
			bean.setPublishDate(item.optString("publishDate"));
			bean.setAuthor(item.optString("author"));
			// countList is optional; without it the read, collect and download counts keep the
			// bean's defaults.
			if (item.has("countList")) {
				this.countArray = item.getJSONArray("countList");
				parseCount(bean, this.countArray);
			}
			bean.setDocGrade(item.optString("docGrade"));
			bean.setIsReport(item.optString("isReport"));
			bean.setCommentCount(item.optString("commentCount"));
			// The database refresh runs per item on the worker thread, before the bean is stored.
			// Any exception in an item stops the remaining items, and parseRawData then returns
			// false, so nothing is merged.
			upDateDownloadAndCollect(bean);
			dataTmp.put(dDocName, bean);
		}
	}
	
	/** 解析情况信息（1 阅读数，2 收藏数，3 下载数） */
	private void parseCount(EcatalogBean bean,JSONArray countListArray) throws Exception {
        int size = countListArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = countListArray.getJSONObject(i);
            if (jsonObject.has("type")&&jsonObject.has("count")) {
                // The type is read as text and parsed, so a non-numeric type throws and fails the
                // whole parse.
                int type = Integer.parseInt(jsonObject.optString("type"));
                switch (type) {
                case 1:
                    String readNum = jsonObject.optString("count");
                    // An empty count counts as zero, e.g. {"type":"2","count":""} sets collectNum
                    // to 0; a non-numeric count throws instead.
                    if(TextUtils.isEmpty(readNum)){
                    	readNum="0";
                    }
                    bean.setReadNum(Integer.parseInt(readNum));
                    break;
                case 2:
                    String collectNum = jsonObject.optString("count");
                    if(TextUtils.isEmpty(collectNum)){
                    	collectNum="0";
                    }
                    bean.setCollectNum(Integer.parseInt(collectNum));
                    break;
                case 3:
                    String downloadNum = jsonObject.optString("count");
                    if(TextUtils.isEmpty(downloadNum)){
                    	downloadNum="0";
                    }
                    bean.setDownLoadNum(Integer.parseInt(downloadNum));
                    break;
                // Types other than 1, 2 and 3 are ignored.
                default:
                    break;
                }
            }
        }
    }
	
	
	/**
	 * Runs only when a user is logged in. An existing type 21 CommonData record with this docId is
	 * overwritten field by field from the bean; no record is inserted when none exists.
	 */
	private void upDateDownloadAndCollect(EcatalogBean bean) {
        if ( (SCTParentApplication.getLoginUser() != null)) {
            CommonData data = commonDataDao.findOneEcatalogById(
                    bean.getDocID(), 21);
            if (data != null) {
                data.setType(21);
                data.setValueNum1(bean.getDownLoadNum());
                data.setValueNum6(bean.getCollectNum());
                data.setValueNum10(bean.getReadNum());
                // String concatenation turns a null getter result into the text "null", while the
                // setters without "" + pass values through unchanged.
                data.setValueSTR13("" + bean.getAuthor());
                data.setValueSTR14("" + bean.getIntroduction());
                data.setValueSTR15("" + bean.getPreviewUrl());
                data.setValueSTR16(bean.getDocGrade());
                data.setValueSTR17(bean.getIsReport());
                data.setValueSTR18(bean.getCommentCount());
                data.setValueSTR1("" + bean.getDocName());
                data.setValueSTR2("" + bean.getUrl());
                // Keeps the text before the first "MB", e.g. "12.5MB" stores "12.5"; an empty size
                // string stores "0.01".
                data.setValueSTR3(!TextUtils.isEmpty(""+bean.getFileSize().split("MB")[0])?(""+bean.getFileSize().split("MB")[0]):"0.01");
                data.setValueSTR4("" + bean.getFileType());
                data.setValueSTR5("" + bean.getPublishDate());
                data.setValueSTR6("" + bean.getCategoryName());
                data.setValueSTR7("" + bean.getCoverUrl());
                data.setValueSTR8("" + bean.getLastUpdateDate());
                data.setValueSTR9("" + bean.getDocID());
                data.setValueSTR10(bean.getCategoryPath());
                data.setValueSTR11(bean.getFileID());
                data.setValueNum8(bean.getDocType());
                commonDataDao.updateOneEcatalog(data);
            }
            List<EcatalogBean> localCollects = dao
                    .findOneByIdIngnoreUserName(21,
                            bean.getDocID());
            // Collect rows for this docId are matched regardless of user name and updated only if
            // at least one exists.
            if(!ListUtils.isEmpty(localCollects)){
                dao.updateCollectInfo(bean, 21, bean.getDocID());
            }

        }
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
		// On failure the caller's collections stay untouched, but the listener is still called
		// with false.
		if(res) {
			docNameList.addAll(docNameListTmp);
			data.putAll(dataTmp);
		}
		if(mParseAndRestoreFinishedListener != null) {
			mParseAndRestoreFinishedListener.done(res, size);
		}
	}
	
}
