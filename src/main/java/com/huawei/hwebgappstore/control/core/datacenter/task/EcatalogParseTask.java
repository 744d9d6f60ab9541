/*
 * Parses a document-list response into EcatalogBean objects on a background thread, refreshes
 * matching rows in the local database, and hands the beans to the caller's list and map.
 * doInBackground checks for statuscode 200, and parseList walks each list entry's subList.
 * parseDocs then builds one bean per document, fills counts through parseCounts and writes through
 * saveToDb. Ids and beans are staged in pending collections and merged into the caller's
 * collections in onResult only when the whole parse succeeded; the callback fires either way.
 */
package com.huawei.hwebgappstore.control.core.datacenter.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FinishCallback;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcatalogParseTask  extends
		AsyncTask<Void, Void, Boolean> {
	/**
	 * Set from the length of each subList processed, so after a multi-group response it holds the
	 * size of the last group, not the total. It is the count passed to the callback.
	 */
	private int itemCount;
	private FinishCallback callback;
	private Map<String,EcatalogBean> outputMap;
	private List<String> outputIds;
	private Map<String,EcatalogBean> pendingMap;
	private List<String> pendingIds;
	private JSONObject rootJson;
	private EcatalogDao ecatalogDao;
	private CommonDataDao commonDataDao;
	private static final int TYPE_SUPPORT_GALLERY=1;
	private static final int TYPE_UNSUPPORT_GALLERY = 2;
	private JSONArray countArray;

	public EcatalogParseTask(Context context, FinishCallback callback,
			JSONObject json, List<String> ids, Map<String,EcatalogBean> map,String category) {
		this.callback = callback; 
		rootJson = json;
		outputIds =ids;
		pendingIds = new ArrayList<>(15);
		outputMap = map;
		pendingMap = new HashMap<>(15);
		ecatalogDao = new EcatalogDao(
				DatabaseManager.getInstance(context),3);
		commonDataDao = new CommonDataDao(
				DatabaseManager.getInstance(context
						.getApplicationContext()));
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean isSuccess = false;
		try{
			if (rootJson != null) {
				if(rootJson.has("statuscode")&&rootJson.getInt("statuscode")==200){
					isSuccess=parseList(rootJson);
				}
			}
		}catch(Exception e) {
			Log.e("hczhang", e.toString());
			isSuccess = false;
		}
		return isSuccess;
	}
	/**
	 * An exception in any document stops the remaining groups and returns false. A response with
	 * no list key counts as success with nothing parsed.
	 */
	private Boolean parseList(JSONObject JsonItem) {
		JSONArray list = null;
		JSONObject listItem = null;
		JSONArray subList = null;
		boolean isSuccess = false;
		try {
			if (JsonItem.has("list")) {
				list = JsonItem.getJSONArray("list");
				int length = list.length();
				for (int i = 0; i < length; i++) {
					listItem = list.getJSONObject(i);
					if (listItem.has("subList")) {
						subList = listItem.getJSONArray("subList");
						parseDocs(subList);
					}
				}
			}
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
			Log.e("hczhang", e.toString());
		}
		return isSuccess;
	}
	/**
	 * Field names come in two spellings, and the d-prefixed or upper-case one wins when non-empty,
	 * for example dDocName over docName and webURL over webUrl. The id is staged in pendingIds
	 * before the bean is filled, so a later exception leaves an id with no map entry; the failed
	 * parse is never merged.
	 */
	private void parseDocs(JSONArray subList) throws Exception {
		JSONObject objProd = null;
		itemCount  = subList.length();
		for (int i = 0; i < itemCount; i++) {
			objProd = subList.getJSONObject(i);
			String docName="";
			if (TextUtils.isEmpty(objProd.optString("dDocName"))) {
				docName=objProd.optString("docName");
			} else {
				docName=objProd.optString("dDocName");
			}
			int supportGallery=objProd.optInt("supportGallery");
			String galleryFile=objProd.optString("galleryFile");
			pendingIds.add(docName);
			final EcatalogBean ecatalog = new EcatalogBean();
			String url;
			if (TextUtils.isEmpty(objProd.optString("webURL"))) {
				url=objProd.optString("webUrl");
			} else {
				url=objProd.optString("webURL");
			}
			// When supportGallery is 1, the gallery file becomes the URL and docType becomes 2.
			// Any other value, including a missing field read as 0, keeps the web URL and gives
			// docType 1.
			if(TYPE_SUPPORT_GALLERY==supportGallery){
				ecatalog.setUrl(galleryFile);
			}else{
				ecatalog.setUrl(url);
			}
			ecatalog.setDocID(docName);
			String docTitle="";
			if (TextUtils.isEmpty(objProd.optString("dDocTitle"))) {
				docTitle = objProd.optString("docTitle");
			} else {
				docTitle = objProd.optString("dDocTitle");
			}
			ecatalog.setDocName(docTitle);
			ecatalog.setFileID(objProd.optString("docId"));
			ecatalog.setCategoryPath(objProd.optString("categary"));
			ecatalog.setCategoryName(objProd.optString("catalogueId"));
			ecatalog.setFileSize(objProd.optString("attr1"));
			ecatalog.setFileType(objProd.optString("fileType"));
			int docType=(TYPE_SUPPORT_GALLERY==supportGallery)? TYPE_UNSUPPORT_GALLERY:TYPE_SUPPORT_GALLERY;
			ecatalog.setDocType(docType);
			ecatalog.setLastUpdateDate(objProd.optString("lastUpdateDate"));
			ecatalog.setIntroduction(objProd.optString("summary"));
			ecatalog.setPreviewUrl(objProd.optString("previewUrl"));
			ecatalog.setCoverUrl(objProd.optString("imageUrl"));
			ecatalog.setPublishDate(objProd.optString("publishDate"));
			ecatalog.setAuthor(objProd.optString("author"));
			if(objProd.has("countList")){
				countArray = objProd.getJSONArray("countList");
				parseCounts(ecatalog,countArray);
			}
			ecatalog.setDocGrade(objProd.optString("docGrade"));
			ecatalog.setIsReport(objProd.optString("isReport"));
			ecatalog.setCommentCount(objProd.optString("commentCount"));
			saveToDb(ecatalog);
			pendingMap.put(docName, ecatalog);
		}
	}

	/**
	 * Entries need both type and count. Type 1 sets the read count, 2 the collect count and 3 the
	 * download count; other types are ignored. An empty count becomes 0, while a non-numeric type
	 * or count throws and fails the whole parse.
	 */
	private void parseCounts(EcatalogBean ecatalog,JSONArray countArray) throws Exception{
		int countArrayLength = countArray.length();
		for(int index =0;index<countArrayLength;index++){
			JSONObject countItem = countArray.getJSONObject(index);
			if(countItem.has("type")&&countItem.has("count")){
				String type = countItem.optString("type");
				int nType = Integer.parseInt(type);
				switch(nType){
				case 1:
					String readNum = countItem.optString("count");
					if(TextUtils.isEmpty(readNum)){
						readNum = "0";
					}
					ecatalog.setReadNum(Integer.parseInt(readNum));
					break;
				case 2:
					String collectNum = countItem.optString("count");
					if(TextUtils.isEmpty(collectNum)){
						collectNum = "0";
					}
					ecatalog.setCollectNum(Integer.parseInt(collectNum));
					break;
				case 3:
					String downloadNum = countItem.optString("count");
					if(TextUtils.isEmpty(downloadNum)){
						downloadNum = "0";
					}
					ecatalog.setDownLoadNum(Integer.parseInt(downloadNum));
					break;
				default:
						break;
				}
			}
		}
	}

	/**
	 * Only updates rows that already exist and inserts nothing. When common data is loaded, the
	 * type 21 common-data row for this doc id is refreshed from the bean. The collect info is
	 * updated if the catalog DAO finds a row for the id.
	 */
	private void saveToDb(EcatalogBean ecatalog) {
		if(SCTParentApplication.loadCommonData()!=null){
			CommonData commonData = commonDataDao.findOneEcatalogById(ecatalog.getDocID(), 21);
			if(commonData!=null){
				commonData.setType(21);
				commonData.setValueNum1(ecatalog.getDownLoadNum());
				commonData.setValueNum6(ecatalog.getCollectNum());
				commonData.setValueNum10(ecatalog.getReadNum());
				commonData.setValueSTR13(ecatalog.getAuthor()+"");
				commonData.setValueSTR14(ecatalog.getIntroduction()+"");
				commonData.setValueSTR15(ecatalog.getPreviewUrl()+"");
				commonData.setValueSTR16(ecatalog.getDocGrade());
				commonData.setValueSTR17(ecatalog.getIsReport());
				commonData.setValueSTR18(ecatalog.getCommentCount());
				commonData.setValueSTR1(ecatalog.getDocName()+"");
				commonData.setValueSTR2(ecatalog.getUrl()+"");
				// The size text is cut before the first "MB", so "12.5MB" stores "12.5", and an
				// empty size stores "0.01".
				commonData.setValueSTR3(TextUtils.isEmpty(ecatalog.getFileSize().split("MB")[0]+"")?"0.01":ecatalog.getFileSize().split("MB")[0]+"");
				commonData.setValueSTR4(ecatalog.getFileType()+"");
				commonData.setValueSTR5(ecatalog.getPublishDate()+"");
				commonData.setValueSTR6(ecatalog.getCategoryName()+"");
				commonData.setValueSTR7(ecatalog.getCoverUrl()+"");
				commonData.setValueSTR8(ecatalog.getLastUpdateDate()+"");
				commonData.setValueSTR9(ecatalog.getDocID()+"");
				commonData.setValueSTR10(ecatalog.getCategoryPath());
				commonData.setValueSTR11(ecatalog.getFileID());
				commonData.setValueNum8(ecatalog.getDocType());
				commonDataDao.updateOneEcatalog(commonData);
			}
			List<EcatalogBean> listEcatlog = ecatalogDao.findOneByIdIngnoreUserName(21, ecatalog.getDocID());
			if(!ListUtils.isEmpty(listEcatlog)){
				ecatalogDao.updateCollectInfo(ecatalog,21, ecatalog.getDocID());
			}
		}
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
	 * The caller's collections change only on success, while the callback receives itemCount
	 * either way.
	 */
	protected void onResult(Boolean isSuccess) {
		super.onPostExecute(isSuccess);
		if (isSuccess) {
			outputIds.addAll(pendingIds);
			outputMap.putAll(pendingMap);
		}
		if (callback != null) {
			callback.onFinished(isSuccess, itemCount);
		}
	}
}
