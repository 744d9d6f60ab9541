/*
 * Parses a JSON server response for document catalog or recommendation data on a background thread
 * and turns each entry into an EcatalogBean. Each entry is also written to, or used to refresh,
 * the local database. doInBackground picks parseRecommendData or parseRawData by the isRecommend
 * flag and a 200 status code, and both reach parseChild. parseChild fills the temporary list and
 * map and, depending on typeId, either upserts the bean through save2DB or refreshes existing
 * saved copies through upDateDownloadAndCollect. Results build up only in the Tmp fields during
 * background work, and onPostExecute merges them into the caller's collections on the main thread
 * before calling whichever listener is set.
 */
package com.huawei.hwebgappstore.control.core.data_center.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwebgappstore.control.core.data_center.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.data_center.listeners.ParseAndRestoreFinishedListener;
import com.huawei.hwebgappstore.control.core.data_center.listeners.RecommendationsParseFinishedListener;
import com.huawei.hwebgappstore.control.core.data_center.utils.Utils;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.FileUtils;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseAndRestoreTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private ParseAndRestoreFinishedListener mParseAndRestoreFinishedListener;
	private JSONObject rawData;
	/**
	 * Caller-owned list of document IDs; onPostExecute appends to it, and the background thread
	 * never touches it.
	 */
	private List<String> docNameList;
	private List<String> docNameListTmp;// 后台解析结果的临时表
	/**
	 * Caller-owned map from document ID to bean, filled from dataTmp after a successful parse.
	 */
	private Map<String, EcatalogBean> data;
	private Map<String, EcatalogBean> dataTmp;
	/**
	 * Caller's sub-type list, replaced as a whole on success; it is null in recommendation mode,
	 * so that merge is skipped.
	 */
	private List<EcatalogBean> subTypes;
	private List<EcatalogBean> subTypesTmp;// 子类别临时表
	/**
	 * The values "-1000", "-1001" and "-1002" switch parsing to a flat document list with refresh
	 * modes 1, 2 and 3; any other value, including null, saves entries through save2DB.
	 */
	private String typeId;
	private String directoryTypeIds; // 阶段id
	/**
	 * Loop bound for parseChild, shared state that the caller must assign just before each
	 * parseChild call.
	 */
	private int size;
	private EcatalogDao mEcatalogDao;
	private CommonDataDao commonDataDao;
	/**
	 * Scratch holder for the most recently parsed countList array.
	 */
	private JSONArray mJsonArray;
	
	// 推荐内容和目录所接收的数据结构不一样，推荐内容解析使用的变量
	private boolean isRecommend;
	private RecommendationsParseFinishedListener mRecommendationsParseFinishedListener;
	private int mCallBackCode; //回调编码
	
	/**
	 * Builds empty temporary containers so background results stay apart from the caller's
	 * collections until onPostExecute.
	 */
	public ParseAndRestoreTask(Context context, ParseAndRestoreFinishedListener listener, JSONObject rawData,
			List<String> docNameList, Map<String, EcatalogBean> data, String typeId, List<EcatalogBean> subTypes,
			String directoryTypeIds) {
		super();
		this.context = context;
		this.mParseAndRestoreFinishedListener = listener;
		this.rawData = rawData;
		this.docNameList = docNameList;
		this.docNameListTmp = new ArrayList<String>(15);
		this.data = data;
		this.dataTmp = new HashMap<String, EcatalogBean>(15);
		this.subTypes = subTypes;
		this.subTypesTmp = new ArrayList<EcatalogBean>(15);
		this.typeId = typeId;
		this.directoryTypeIds = directoryTypeIds;
		mEcatalogDao = new EcatalogDao(DbHelper.getInstance(context), 3);
		commonDataDao = new CommonDataDao(DbHelper.getInstance(context.getApplicationContext()));
	
	}
	
	/**
	 * @param context
	 * @param recommendlistener
	 * @param rawData
	 * @param docNameList
	 * @param data
	 * @param callBackCode
	 * @param isRecommend
	 */
	public ParseAndRestoreTask(Context context,RecommendationsParseFinishedListener recommendlistener, JSONObject rawData,
			List<String> docNameList, Map<String, EcatalogBean> data,int callBackCode,Boolean isRecommend) {
		// Delegates with a null catalog listener, null typeId and subTypes, and an empty stage ID,
		// so every recommendation entry takes the ordinary save2DB path.
		this(context, null , rawData, docNameList, data, null, null,"");
		this.isRecommend = isRecommend;
		this.mRecommendationsParseFinishedListener = recommendlistener;
		this.mCallBackCode = callBackCode;
	}
	

	@Override
	protected Boolean doInBackground(Void... params) {
		// Any exception is logged and leaves res false, so a failed parse is reported to the
		// listener instead of crashing the task.
		boolean res = false;
		try {
			//首页推荐数据和目录数据结构不一样，此处根据接口不同，做不同的解析
			if(isRecommend){//在主界面获取推荐内容数据，解析数据，放入list中
				if (rawData != null
						&& rawData.optInt("resultCode") == 200) {
					res = parseRecommendData(rawData);
				}
			}else{
				// Catalog responses may spell the status key either way; a missing key reads as 0
				// through optInt and fails the check.
				if (rawData != null && (rawData.optInt("statuscode") == 200 || rawData.optInt("statusCode") == 200)) {
					res = parseRawData(rawData);
				} 
			}
		} catch (Exception e) {
			Log.e("jdoe", e.toString());
		}
		return res ;
	}
	
	
	/**
	 * 解析数据（父级节点目录）
	 * @param rawData
	 * @return
	 */
	private Boolean parseRawData(final JSONObject rawData) {
		boolean res=false;
		try {
			//父级节点数据解析、保存
			if (rawData.has("list")) {
				JSONArray array = rawData.getJSONArray("list");
				String categoryPath = "";
				JSONObject tempJsonObject = null;
				EcatalogBean tempBean = null;
				// For the three special IDs the top-level list holds documents directly; otherwise
				// each element groups its documents under subList and is parsed group by group.
				if("-1000".equals(typeId)||"-1001".equals(typeId)||"-1002".equals(typeId)){
					size = array.length();
					parseChild(array, tempJsonObject, categoryPath, tempBean);
				}else{
					for (int i = 0, len = array.length(); i < len; i++) {
						tempJsonObject = array.getJSONObject(i);
						if (tempJsonObject.has("subList")) {
							JSONArray subArray = tempJsonObject.getJSONArray("subList");
							// size is reassigned per group, so each parseChild call reads exactly
							// that group's length.
							size = subArray.length();
							parseChild(subArray, tempJsonObject,
									categoryPath, tempBean);
						}
					}
				}			
			}
			// 子级节点解析、保存
			if (rawData.has("subTypeList")) {
				JSONArray subArrayList = rawData.getJSONArray("subTypeList");
				JSONObject subTypeObj;
				for (int i = 0, len = subArrayList.length(); i < len; i++) {
					subTypeObj = subArrayList.getJSONObject(i);
					if (subTypeObj.has("subList")) {
						JSONArray subTypeArray = subTypeObj.getJSONArray("subList");
						parseSubTypes(subTypeArray);
					}
				}
			}
			// Also reached when neither key is present, so a 200 response with no lists succeeds
			// with nothing added.
			res=true;
		} catch (Exception e) {
			Log.e("jdoe", e.toString());
		}
		return res;
	}
	
	
	//解析推荐内容数据
	private Boolean parseRecommendData(JSONObject rawData){
		Boolean isSuccess;
		//推荐内容结构解析
		JSONObject subList = rawData.optJSONObject("list");
		// When "list" is absent, optJSONObject returns null and this call throws, which
		// doInBackground catches and turns into false.
		JSONArray subArrayList = subList.optJSONArray("subList");
		if(subArrayList ==null){
			isSuccess = false;
		}else{
			size = subArrayList.length(); //等于多少个数据
			// parseChild does not read the three null arguments.
			parseChild(subArrayList, null, null, null); //对数据进行解析，把数据放入数据库，再通知ADapter显示
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Builds beans for the subTypeList section only into subTypesTmp; unlike parseChild it records
	 * no document names and writes nothing to the database.
	 */
	private void parseSubTypes(JSONArray subArray) throws Exception {
		JSONObject child = null;
		for (int i = 0, subLen = subArray.length(); i < subLen; i++) {
			child = subArray.getJSONObject(i);
			String url = child.optString("webURL");
			String docId = child.optString("dDocName");
			// A missing size defaults to "0.01", matching parseChild.
			String fileSize = (TextUtils.isEmpty(child.optString("attr1"))) ? "0.01" : child.optString("attr1");
			String docName = child.optString("dDocTitle");
			String updateTime = child.optString("lastUpdateDate");
			String publishDate = child.optString("publishDate");
			String previewUrl = child.optString("previewUrl");
			String coverUrl = child.optString("imageUrl");
			String fileType = child.optString("fileType");
			String fileId = child.optString("docId");

			EcatalogBean bean = new EcatalogBean();
			bean.setUrl(url);
			bean.setDocID(docId);
			bean.setFileSize(fileSize);
			bean.setFileType(fileType);
			bean.setCategoryPath(child.optString("categary"));
			bean.setCategoryName(child.optString("catalogueId"));
			bean.setDocName(docName);
			bean.setLastUpdateDate(updateTime);
			bean.setIntroduction(child.optString("summary"));
			bean.setPreviewUrl(previewUrl);
			bean.setCoverUrl(coverUrl);
			bean.setPublishDate(publishDate);
			bean.setAuthor(child.optString("author"));
			// Doc type here comes from the file type, 2 for pdf and 1 otherwise, while parseChild
			// derives it from supportGallery.
			bean.setDocType("pdf".equalsIgnoreCase(child.optString("fileType"))?2:1);
			bean.setFileID(fileId);
			if (child.has("countList")) {
				mJsonArray = child.getJSONArray("countList");
				parseCount(bean, mJsonArray);
			}
			bean.setDocGrade(child.optString("docGrade"));
			bean.setIsReport(child.optString("isReport"));
			bean.setCommentCount(child.optString("commentCount"));

			bean.setDirectoryTypeIds(directoryTypeIds);// 阶段id;
			subTypesTmp.add(bean);
		}
	}

	// 解析readCount,downLoadCount等信息
	private void parseCount(EcatalogBean bean, JSONArray jsonArray) throws Exception {
		JSONObject jsonObj = null;
		for (int i = 0, len = jsonArray.length(); i < len; i++) {
			jsonObj = jsonArray.getJSONObject(i);
			if (!jsonObj.has("type")) {
				continue;
			}
			if (!jsonObj.has("count")) {
				continue;
			}
			// A non-numeric type or count makes Integer.parseInt throw out of this method; inside
			// parseChild that ends the whole remaining loop.
			int type = Integer.parseInt(jsonObj.optString("type"));
			switch (type) {
			case 1:
				String readNum = jsonObj.optString("count");
				readNum = (TextUtils.isEmpty(readNum))?"0":readNum;
				bean.setReadNum(Integer.parseInt(readNum));
				break;
			case 2:
				String collectNum = jsonObj.optString("count");
				collectNum = (TextUtils.isEmpty(collectNum))?"0":collectNum;
				bean.setCollectNum(Integer.parseInt(collectNum));
				break;
			case 3:
				String downLoadNum = jsonObj.optString("count");
				downLoadNum = (TextUtils.isEmpty(downLoadNum))?"0":downLoadNum;
				bean.setDownLoadNum(Integer.parseInt(downLoadNum));
				break;
			default:
				break;
			}
		}
	}

	private void parseChild(JSONArray subArray, JSONObject tempJsonObject, String categoryPath, EcatalogBean tempBean) {
		try {
			JSONObject jsonObject = null;
			String url="";
			// Bounded by the shared size field rather than subArray.length(), so the caller's
			// assignment decides how many entries are read.
			for (int j = 0; j < size; j++) {
				jsonObject = subArray.getJSONObject(j);
				String docId;
					
				// The ID prefers dDocName and falls back to docName; it keys dataTmp and every
				// database lookup for this entry.
				if (StringUtils.isEmpty(jsonObject.optString("dDocName"))){
					docId = jsonObject.optString("docName");
				}else{
					docId = jsonObject.optString("dDocName");
				}
				
				int supportGallery = jsonObject.optInt("supportGallery");
				String galleryFile = jsonObject.optString("galleryFile");
				// Favourites responses ("-1001") add no IDs here; their list can only receive the
				// single refresh marker from upDateDownloadAndCollect.
				if(!"-1001".equals(typeId)){
					docNameListTmp.add(docId);
				}
				EcatalogBean bean = new EcatalogBean();
				
				if(jsonObject.has("webURL")){
					if(StringUtils.isEmpty("webURL")){
						url="null";
					}else{
						url = jsonObject.optString("webURL");
					}
				}else if(jsonObject.has("webUrl")){
					if(StringUtils.isEmpty("webUrl")){
						url="null";
					}else{
						url = jsonObject.optString("webUrl");
					}
				}
					
				// supportGallery为1时使用galleryFile作为地址
				String realUrl = (StringUtils.isEmpty(url))?"null":((1 == supportGallery) ? galleryFile : url);
				bean.setUrl(realUrl);
				bean.setDocID(docId);
				bean.setDocName(TextUtils.isEmpty(jsonObject.optString("dDocTitle"))?jsonObject.optString("docTitle"):jsonObject.optString("dDocTitle"));
				bean.setFileID(jsonObject.optString("docId"));
				bean.setCategoryPath(StringUtils.getRealString(jsonObject.optString("categary")));
				bean.setCategoryName(jsonObject.optString("catalogueId"));
				String filesize = (TextUtils.isEmpty(jsonObject.optString("attr1"))) ? "0.01" : jsonObject.optString("attr1");
				bean.setFileSize(filesize);
				bean.setFileType(jsonObject.optString("fileType"));
				bean.setDocType(1 == supportGallery ? 2 : 1);
				bean.setIsDownloadable(jsonObject.optString("isDownload"));
				bean.setLastUpdateDate(jsonObject.optString("lastUpdateDate"));
				bean.setIntroduction(StringUtils.getRealString(jsonObject.optString("summary")));
				bean.setPreviewUrl(jsonObject.optString("previewUrl"));
				bean.setCoverUrl(jsonObject.optString("imageUrl"));
				bean.setPublishDate(jsonObject.optString("publishDate"));
				bean.setAuthor(StringUtils.getRealString(jsonObject.optString("author")));
				bean.setDocGrade(jsonObject.optString("docGrade"));
				bean.setIsReport(jsonObject.optString("isReport"));
				bean.setCommentCount(jsonObject.optString("commentCount"));
				bean.setFinalDate(jsonObject.optString("finalDate"));

				bean.setDirectoryTypeIds(directoryTypeIds);// 阶段id
				// The edm IDs are copied only when present and not "0", so those bean fields keep
				// their defaults otherwise.
				if (!TextUtils.isEmpty(jsonObject.optString("edmDownload")) && !"0".equals(jsonObject.optString("edmDownload")))
					bean.setDownDocId(jsonObject.optString("edmDownload"));
				if (!TextUtils.isEmpty(jsonObject.optString("edmPreview")) && !"0".equals(jsonObject.optString("edmPreview")))
					bean.setPreDocId(jsonObject.optString("edmPreview"));
				if (!TextUtils.isEmpty(jsonObject.optString("edmImage")) && !"0".equals(jsonObject.optString("edmImage")))
					bean.setThumDocId(jsonObject.optString("edmImage"));

				// Counts from countList are set first; for the special type IDs downCount and
				// readCount then overwrite the download and read numbers.
				if (jsonObject.has("countList")) {
					mJsonArray = jsonObject.getJSONArray("countList");
					parseCount(bean, mJsonArray);
				}

				if ("-1000".equals(typeId)) {
					int downCount = jsonObject.optInt("downCount");
					int readCount = jsonObject.optInt("readCount");
					bean.setDownLoadNum(downCount);
					bean.setReadNum(readCount);
					upDateDownloadAndCollect(bean, 1);
				} else if ("-1001".equals(typeId) || "-1002".equals(typeId)) {
					int downCount = jsonObject.optInt("downCount");
					int readCount = jsonObject.optInt("readCount");
					bean.setDownLoadNum(downCount);
					bean.setReadNum(readCount);
					upDateDownloadAndCollect(bean, "-1001".equals(typeId) ? 2
							: 3);
				} else {
					save2DB(bean);
				}
				// Stored after the database work; a repeated ID replaces the earlier bean in the
				// map, while docNameListTmp keeps both entries.
				dataTmp.put(docId, bean);
			}
		} catch (Exception e) {
			Log.e("jdoe", e.toString());
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			// Appended rather than replaced, so the count passed to the catalog listener includes
			// IDs from earlier tasks on the same list.
			docNameList.addAll(docNameListTmp);
			data.putAll(dataTmp);
			if (subTypes != null) {
				subTypes.clear();
				subTypes.addAll(subTypesTmp);
			}
		}
		if(mRecommendationsParseFinishedListener!=null){//在推荐内容的接口中
			mRecommendationsParseFinishedListener.done(result,mCallBackCode);
		}else if(mParseAndRestoreFinishedListener != null){
			mParseAndRestoreFinishedListener.done(result, ListUtils.isEmpty(docNameList)?0:docNameList.size());
		}
	}

	/**
	 * 目录页面内容入库,在子线程里运行
	 * 
	 * @param bean
	 */
	private void save2DB(EcatalogBean bean) {
		try {
			List<EcatalogBean> list = mEcatalogDao.findOneByIdIngnoreUserName(20, bean.getDocID());
			// 对本地文档更新字段：下载量，收藏量，阅读量
			upDateDownloadAndCollect(bean, 0);
			if (!ListUtils.isEmpty(list)) {
				mEcatalogDao.update(bean);
				Log.i("jdoe", "=====update into db " + bean.toString());
			} else {
				Log.i("jdoe", "=====insert into db " + bean.toString());
				bean.setType(20);
				mEcatalogDao.insert(bean);
			}
		} catch (Exception e) {
			Log.e("jdoe", e.toString());
		}
	}

	/**
	 * 对本地文档更新字段：下载量，收藏量，阅读量
	 * 
	 * @param bean
	 */
	private void upDateDownloadAndCollect(EcatalogBean bean, int isrefreshOld) {
		String docID = bean.getDocID();
		String oldDocId = docID.substring(0, docID.indexOf("_EBG_"));
		String realDocID = docID;
		if (isrefreshOld != 0) { // 收藏夹、已阅读、虚拟资料库项目都走这里
			CommonData localdata = commonDataDao.findOneEcatalogById(oldDocId, 21);
			if (localdata == null) {
				realDocID = docID;
			} else {
				realDocID = oldDocId;
			}
		}
		CommonData localdata = commonDataDao.findOneEcatalogById(realDocID, 21);
		if (localdata != null) {
			localdata.setType(21);
			localdata.setValueNum1(bean.getDownLoadNum());
			localdata.setValueNum6(bean.getCollectNum());
			localdata.setValueNum10(bean.getReadNum());
			localdata.setValueSTR13("" + bean.getAuthor());
			localdata.setValueSTR14("" + bean.getIntroduction());
			localdata.setValueSTR15("" + bean.getPreviewUrl());
			localdata.setValueSTR1("" + bean.getDocName());
			// A changed URL means any downloaded copy belongs to the old address, so its folder
			// under the file ID is removed before the new URL is stored.
			if (!TextUtils.isEmpty(bean.getUrl()) && !bean.getUrl().equals(localdata.getValueSTR2())) {
				delSdcardDir(bean.getFileID());
			}

			localdata.setValueSTR2("" + bean.getUrl());

			// The stored size drops an "MB" suffix, so "12MB" becomes "12", and an empty result
			// becomes "0.01".
			localdata.setValueSTR3(StringUtils.isEmpty("" + bean.getFileSize().split("MB")[0])?"0.01":"" + bean.getFileSize().split("MB")[0]);
			localdata.setValueSTR4("" + bean.getFileType());
			localdata.setValueSTR5("" + bean.getPublishDate());
			localdata.setValueSTR6("" + bean.getCategoryName());
			localdata.setValueSTR7("" + bean.getCoverUrl());
			localdata.setValueSTR8("" + bean.getLastUpdateDate());
			localdata.setValueSTR9("" + bean.getDocID());
			localdata.setValueSTR10(bean.getCategoryPath());
			localdata.setValueSTR11(bean.getFileID());
			localdata.setValueSTR16(bean.getDocGrade());
			localdata.setValueSTR17(bean.getIsReport());
			localdata.setValueSTR18(bean.getCommentCount());
			String isDownloadable = bean.getIsDownloadable();
			localdata.setValueSTR19(isDownloadable);
			// Mode 1 turns a not-downloadable flag of -2 into 1 once the server reports "Y"; any
			// other value is kept.
			if (isrefreshOld == 1) { // 已阅读更新逻辑：附件是否下载标志为-2时，
																// 后台返回可下载（Y）则数据库中标志位改为1
				localdata.setValueNum4("Y".equals(isDownloadable) && localdata.getValueNum4() == -2 ? 1 : localdata.getValueNum4());// 已阅读的书籍下载逻辑
			} else if (isrefreshOld == 2) {
				String finalDate = localdata.getValueSTR20();
				boolean refresh = finalDate.equals(bean.getFinalDate());
				localdata.setValueNum4(refresh ? 0 : 1);// 是否需要刷新的标志位
				if (!refresh && ListUtils.isEmpty(docNameListTmp)) {
					docNameListTmp.add("has one need Refresh");// 刷新收藏夹
				}
			} else if (isrefreshOld == 3) {
				localdata.setValueNum4(0);
				localdata.setValueSTR20(bean.getFinalDate());
			}
			// 设置字段是支持外链还是支持下载
			localdata.setValueNum8(bean.getDocType());
			commonDataDao.updateOneEcatalog(localdata, realDocID);
		}
		// Resolves old versus new ID again, this time against type-21 catalog rows, since the two
		// stores can hold different forms.
		if (isrefreshOld != 0) { // 收藏夹、已阅读、虚拟资料库项目都走这里

			List<EcatalogBean> list = mEcatalogDao.findOneByIdIngnoreUserName(21, oldDocId);
			if (ListUtils.isEmpty(list)) {
				realDocID = docID;
			} else {
				realDocID = oldDocId;
			}
		}
		// Only existing rows are updated; nothing is inserted into type 21 here.
		List<EcatalogBean> list = mEcatalogDao.findOneByIdIngnoreUserName(21, realDocID);
		if (!ListUtils.isEmpty(list)) {
			mEcatalogDao.updateCollectInfo(bean, 21, realDocID);
		}
	}

	/**
	 * @Title: delSdcardDir
	 * @Description:根据文件ID删除sdCard包含某个ID的目录
	 * @param fileId
	 * @return: void
	 */
	private void delSdcardDir(final String fileId) {
		// The target folder is the download folder, then the default user folder, then the file
		// ID.
		final String userDir = DataCenterFragment.DOWNLOAD_FOLDER_PATH + File.separator + Utils.getDefaultFolderUser();
		final String sb = userDir + File.separator + fileId;
		File firstFileDir = new File(sb);
		// Deletion runs on a separate thread, so parsing does not wait for it; a failed deletion
		// is only logged.
		if (isInsideFolder(new File(userDir), firstFileDir) && firstFileDir.exists()) {
			// 删除此文件夹下的所有子文件夹和文件
			ThreadManager.getInstance().startThread(new Runnable() {

				@Override
				public void run() {
					// 删除目录
					boolean isDeled = FileUtils.deleteFile(sb);
					if (!isDeled)
						com.huawei.hwebgappstore.util.Log.e("删除失败");
				}
			});
		}
	}

	/**
	 * Compares canonical paths so that ".." segments cannot escape the base folder, and a trailing
	 * separator is added so that "/d/user" does not match "/d/user2/x". An IOException counts as
	 * outside.
	 */
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
}
