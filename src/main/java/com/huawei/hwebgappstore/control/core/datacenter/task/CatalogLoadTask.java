/*
 * Parses a catalog JSON response off the main thread, writes each document into the local
 * database, and hands the parsed results back to the caller. doInBackground checks the status code
 * and routes to parseList or parseSubList. parseItems builds one bean per entry, fillBean and
 * fillExtraFields complete it, and saveToDb or saveCollect persists it. Parsed ids, beans and
 * sub-type beans gather in the task's own buffers. deliverResult merges these into the caller's
 * collections only on success, then calls whichever listener was set. As with any AsyncTask, an
 * instance can run only once.
 */
package com.huawei.hwebgappstore.control.core.datacenter.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.hwebgappstore.control.core.datacenter.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.datacenter.callback.CompleteCallback;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FinishCallback;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.FileUtils2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析目录列表数据并同步到本地数据库
 */

public class CatalogLoadTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    /**
     * Used only when simpleListener is null; receives success and the size of resultIds.
     */
    private FinishCallback listener;
    private JSONObject response;
    /**
     * Scratch slot overwritten by each countList parsed; it carries no state between items.
     */
    private JSONArray countArray;
    /**
     * Caller-owned id list; receives newIds only after a successful run, on the main thread.
     */
    private List<String> resultIds;
    /**
     * Ids parsed in the background, kept apart from resultIds until deliverResult merges them.
     */
    private List<String> newIds;
    /**
     * Caller-owned map from item id to bean, merged from newCatalogMap on success.
     */
    private Map<String, EcatalogBean> catalogMap;
    private Map<String, EcatalogBean> newCatalogMap;
    /**
     * When non-null, cleared and refilled with newBeans on success; the second constructor leaves
     * it null.
     */
    private List<EcatalogBean> outputList;
    /**
     * Beans built from subTypeList entries by parseBean; they are not stored in newCatalogMap.
     */
    private List<EcatalogBean> newBeans;
    /**
     * Values -1000, -1001 and -1002 select favourites handling in parseList and fillExtraFields;
     * any other value, including null, takes the plain catalog path.
     */
    private String typeId;
    private String directoryTypeIds;
    private EcatalogDao ecatalogDao;
    /**
     * Upper bound for the loop in parseItems; set just before each call to the length of the array
     * passed in.
     */
    private int itemCount;
    private CommonDataDao commonDataDao;
    /**
     * Takes priority over listener in deliverResult when set.
     */
    private CompleteCallback simpleListener;
    /**
     * Passed back unchanged to simpleListener.onComplete.
     */
    private int mode;
    /**
     * True reads resultCode and list.subList; false reads statuscode or statusCode and the list
     * and subTypeList arrays.
     */
    private boolean resultCodeMode;

    public CatalogLoadTask(Context context, FinishCallback listener, JSONObject response, List<String> resultIds, Map<String, EcatalogBean> catalogMap
            , String typeId, List<EcatalogBean> outputList, String directoryTypeIds) {
        this.context = context;
        this.listener = listener;
        this.response = response;
        this.resultIds = resultIds;
        this.newIds = new ArrayList<>(15);
        this.catalogMap = catalogMap;
        this.newCatalogMap = new HashMap<>(15);
        this.outputList = outputList;
        this.newBeans = new ArrayList<>(15);
        this.typeId = typeId;
        this.directoryTypeIds = directoryTypeIds;
        this.ecatalogDao = new EcatalogDao(DatabaseManager.getInstance(context), 3);
        this.commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context.getApplicationContext()));
    }

    /**
     * Second form: no FinishCallback, typeId null so each item goes through saveToDb, outputList
     * null so newBeans is never copied out, and directoryTypeIds empty.
     */
    public CatalogLoadTask(Context context, CompleteCallback listener, JSONObject response, List<String> resultIds, Map<String, EcatalogBean> catalogMap
            , int mode, Boolean resultCodeMode) {
        this(context, null, response, resultIds, catalogMap, null, null, "");
        this.resultCodeMode = resultCodeMode;
        this.simpleListener = listener;
        this.mode = mode;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Stays false when the response is null, the code is not 200, or parsing throws; the
        // exception is logged and swallowed.
        boolean result = false;
        try {
            if (resultCodeMode) {
                if (null != response && response.optInt("resultCode") == 200) {
                    result = parseSubList(response);
                }
            } else {
                // Either key spelling is accepted; a response with neither equal to 200 leaves
                // result false.
                if (null != response && (response.optInt("statuscode") == 200 || response.optInt("statusCode") == 200)) {
                    result = parseList(response);
                }
            }
        } catch (Exception e) {
            Log.e("jsmith", e.toString());
        }
        return result;
    }

    /**
     * Returns true once both optional arrays have been walked, even if parseItems stopped early,
     * because parseItems catches its own errors; only failures in the list walk or in
     * parseSubTypes make it false.
     */
    private Boolean parseList(JSONObject response) {
        boolean isSuccess = false;
        try {
            if (response.has("list")) {
                JSONArray listArray = response.getJSONArray("list");
                int length = listArray.length();
                // Favourites responses put items straight in list, so the whole array is parsed;
                // other types nest them in each list entry's subList.
                if ("-1000".equals(typeId)||"-1001".equals(typeId)||"-1002".equals(typeId)) {
                    itemCount = listArray.length();
                    parseItems(listArray, null, "", null);
                } else {
                    // Each subList is parsed in turn; itemCount is reset per subList so the
                    // parseItems loop matches that array's length, while newIds and newCatalogMap
                    // keep accumulating across them.
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = listArray.getJSONObject(i);
                        if (jsonObject.has("subList")) {
                            JSONArray subList = jsonObject.getJSONArray("subList");
                            itemCount = subList.length();
                            parseItems(subList, null, "", null);
                        }
                    }
                }
            }
            // subTypeList entries become beans for outputList through parseSubTypes and are not
            // written to the database here.
            if (response.has("subTypeList")) {
                JSONArray subTypeList = response.getJSONArray("subTypeList");
                int subListLen = subTypeList.length();
                for (int j = 0; j < subListLen; j++) {
                    JSONObject jsonObject = subTypeList.getJSONObject(j);
                    if (jsonObject.has("subList")) {
                        JSONArray subList = jsonObject.getJSONArray("subList");
                        parseSubTypes(subList);
                    }
                }
            }
            isSuccess = true;
        } catch (Exception e) {
            Log.e("jsmith", e.toString());
        }
        return isSuccess;
    }

    /**
     * If list is absent, optJSONObject returns null and the chained call throws, which
     * doInBackground catches and reports as false; an absent subList returns false directly.
     */
    private Boolean parseSubList(JSONObject response) {
        JSONArray array = response.optJSONObject("list").optJSONArray("subList");
        if (array == null) {
            return false;
        }
        itemCount = array.length();
        parseItems(array, null, null, null);
        return true;
    }

    /**
     * 处理一级目录
     */
    private void parseSubTypes(JSONArray array) throws Exception {
        int len = array.length();
        // An entry that fails to parse throws out of the loop, so parseList reports false and
        // deliverResult discards newBeans.
        for (int i = 0; i < len; i++) {
            JSONObject object = array.getJSONObject(i);
            EcatalogBean bean = parseBean(object);
            newBeans.add(bean);
        }
    }

    /**
     * Unlike parseItems, docType here comes from the file type (pdf gives 2, anything else 1),
     * docID is taken only from dDocName, and an empty attr1 size becomes 0.01.
     */
    @NonNull
    private EcatalogBean parseBean(JSONObject object) throws Exception {
        String url = object.optString("webURL");
        String docId = object.optString("dDocName");
        String fileSize = TextUtils.isEmpty(object.optString("attr1")) ? "0.01" : object.optString("attr1");
        String docName = object.optString("dDocTitle");
        String lastUpdateDate = object.optString("lastUpdateDate");
        String publishDate = object.optString("publishDate");
        String previewUrl = object.optString("previewUrl");
        String coverUrl = object.optString("imageUrl");
        String fileType = object.optString("fileType");
        String fileId = object.optString("docId");
        EcatalogBean bean = new EcatalogBean();
        bean.setUrl(url);   //文档url
        bean.setDocID(docId);   //文档id
        bean.setFileSize(fileSize);
        bean.setFileType(fileType);
        bean.setCategoryPath(object.optString("categary"));
        bean.setCategoryName(object.optString("catalogueId"));
        bean.setDocName(docName);
        bean.setLastUpdateDate(lastUpdateDate);
        bean.setIntroduction(object.optString("summary"));  //摘要
        bean.setPreviewUrl(previewUrl);
        bean.setCoverUrl(coverUrl);
        bean.setPublishDate(publishDate);
        bean.setAuthor(object.optString("author"));
        bean.setDocType("pdf".equalsIgnoreCase(object.optString("fileType")) ? 2 : 1);
        bean.setFileID(fileId);
        // Count entries fill read, collect and download totals; a non-numeric type in them throws
        // out of parseBean.
        if (object.has("countList")) {
            countArray = object.getJSONArray("countList");
            //阅读 收藏 下载
            parseCounts(bean, countArray);
        }
        bean.setDocGrade(object.optString("docGrade"));
        bean.setIsReport(object.optString("isReport"));
        bean.setCommentCount(object.optString("commentCount"));
        bean.setDirectoryTypeIds(directoryTypeIds);
        return bean;
    }

    /**
     * Maps type 1 to read, 2 to collect and 3 to download counts, skipping other types and entries
     * lacking type or count. An empty count counts as 0, so type 2 with an empty count sets
     * collectNum to 0; a non-numeric type or count throws NumberFormatException to the caller.
     */
    private void parseCounts(EcatalogBean bean, JSONArray array) throws Exception {
        int countLen = array.length();
        for (int j = 0; j < countLen; j++) {
            JSONObject iObject = array.getJSONObject(j);
            if (iObject.has("type") && iObject.has("count")) {
                switch (Integer.parseInt(iObject.optString("type"))) {
                    case 1:
                        String read = iObject.optString("count");
                        read = TextUtils.isEmpty(read) ? "0" : read;
                        bean.setReadNum(Integer.parseInt(read));
                        break;
                    case 2:
                        String collect = iObject.optString("count");
                        collect = TextUtils.isEmpty(collect) ? "0" : collect;
                        bean.setCollectNum(Integer.parseInt(collect));
                        break;
                    case 3:
                        String down = iObject.optString("count");
                        down = TextUtils.isEmpty(down) ? "0" : down;
                        bean.setDownLoadNum(Integer.parseInt(down));
                        break;
                }
            }
        }
    }

    /**
     * @param jsonArray 要解析的json数组
     */
    private void parseItems(JSONArray jsonArray, JSONObject object1, String type, EcatalogBean bean1) {
        // Walks the first itemCount entries rather than jsonArray.length(), so itemCount must be
        // set for this array before the call. Any exception ends the loop; items already handled
        // stay in newIds and newCatalogMap and are still merged if the caller reports success.
        try {
            // url 在循环外声明，条目缺少 webURL/webUrl 时沿用上一条的值
            String url = "";
            for (int i = 0; i < itemCount; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String itemId;
                // The id comes from dDocName, falling back to docName; it keys newCatalogMap, so a
                // repeated id keeps the later bean.
                if (StringUtil.isEmpty(object.optString("dDocName"))) {
                    itemId = object.optString("docName");
                } else {
                    itemId = object.optString("dDocName");
                }

                int supportGallery = object.optInt("supportGallery");
                String galleryUrl = object.optString("galleryFile");
                // Ids of -1001 items are not reported back; for that type resultIds can only gain
                // the refresh marker added in updateCommonData.
                if (!"-1001".equals(typeId)) {
                    newIds.add(itemId);
                }
                // From here on, a failure leaves this item's id in newIds with no entry in
                // newCatalogMap.
                EcatalogBean bean = new EcatalogBean();
                if (object.has("webURL")) {
                    url = StringUtil.isEmpty("webURL") ? "null" : object.optString("webURL");
                } else if (object.has("webUrl")) {
                    url = StringUtil.isEmpty("webUrl") ? "null" : object.optString("webUrl");
                }

                // The empty check comes first, so an empty url is stored as the text null even for
                // gallery items; otherwise supportGallery 1 stores galleryFile, e.g. g.zip,
                // instead of the web url.
                bean.setUrl(StringUtil.isEmpty(url) ? "null" : ((1 == supportGallery) ? galleryUrl : url));   //文档url
                bean.setDocID(itemId);   //文档id
                // Falls back from dDocTitle to docTitle when the first is empty.
                String docName = TextUtils.isEmpty(object.optString("dDocTitle")) ? object.optString("docTitle") : object.optString("dDocTitle");
                bean.setDocName(docName);
                bean.setFileID(object.optString("docId"));
                String categoryPath = StringUtil.emptyIfBlank(object.optString("categary"));
                bean.setCategoryPath(categoryPath);
                bean.setCategoryName(object.optString("catalogueId"));
                // An empty attr1 size defaults to 0.01.
                String size = TextUtils.isEmpty(object.optString("attr1")) ? "0.01" : object.optString("attr1");
                bean.setFileSize(size);
                bean.setFileType(object.optString("fileType"));

                // Persistence happens inside fillExtraFields, so fillBean must fill the bean
                // first.
                fillBean(object, bean, supportGallery);
                fillExtraFields(object, bean);
                newCatalogMap.put(itemId, bean);
            }
        } catch (Exception e) {
            Log.e("jsmith", e.toString());
        }
    }

    /**
     * docType is 2 for gallery items and 1 otherwise; isDownloadable and finalDate set here are
     * later read by updateCommonData.
     */
    private void fillBean(JSONObject object, EcatalogBean bean, int supportGallery) {
        bean.setDocType(1 == supportGallery ? 2 : 1);
        bean.setIsDownloadable(object.optString("isDownload"));
        bean.setLastUpdateDate(object.optString("lastUpdateDate"));
        bean.setIntroduction(StringUtil.emptyIfBlank(object.optString("summary")));  //摘要
        bean.setPreviewUrl(object.optString("previewUrl"));
        bean.setCoverUrl(object.optString("imageUrl"));
        bean.setPublishDate(object.optString("publishDate"));   //首次发布日期
        bean.setAuthor(StringUtil.emptyIfBlank(object.optString("author")));
        bean.setDocGrade(object.optString("docGrade"));
        bean.setIsReport(object.optString("isReport"));
        bean.setCommentCount(object.optString("commentCount"));
        bean.setFinalDate(object.optString("finalDate"));
        bean.setDirectoryTypeIds(directoryTypeIds);
    }

    private void fillExtraFields(JSONObject object, EcatalogBean bean) throws Exception {
        // Each EDM id is copied only when present and not 0, so absent values leave the bean's
        // field untouched.
        if (!TextUtils.isEmpty(object.optString("edmDownload")) && !"0".equals(object.optString("edmDownload"))) {
            bean.setDownDocId(object.optString("edmDownload"));
        }
        if (!TextUtils.isEmpty(object.optString("edmPreview")) && !"0".equals(object.optString("edmPreview"))) {
            bean.setPreDocId(object.optString("edmPreview"));
        }
        if (!TextUtils.isEmpty(object.optString("edmImage")) && !"0".equals(object.optString("edmImage"))) {
            bean.setThumDocId(object.optString("edmImage"));
        }
        // countList totals are set before the favourites branch, which then overwrites the
        // download and read counts with downCount and readCount.
        if (object.has("countList")) {
            countArray = object.getJSONArray("countList");
            //阅读 收藏 下载
            parseCounts(bean, countArray);
        }

        //定义了三个收藏夹枚举
        if ("-1000".equals(typeId)) {
            // Favourites items are written only through saveCollect and never inserted as type 20
            // rows; -1000 uses slot 1, -1001 slot 2 and -1002 slot 3.
            int downCount = object.optInt("downCount");
            int readCount = object.optInt("readCount");
            bean.setDownLoadNum(downCount);
            bean.setReadNum(readCount);
            saveCollect(bean, 1);
        } else if ("-1001".equals(typeId) || "-1002".equals(typeId)) {
            int downCount = object.optInt("downCount");
            int readCount = object.optInt("readCount");
            bean.setDownLoadNum(downCount);
            bean.setReadNum(readCount);
            saveCollect(bean, "-1001".equals(typeId) ? 2 : 3);
        } else {
            // Plain catalog items go through saveToDb, which also refreshes any matching favourite
            // rows.
            saveToDb(bean);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the main thread, so caller-owned collections are changed only here and never
        // from doInBackground.
        deliverResult(result);
    }

    /**
     * On success, appends newIds to resultIds and merges newCatalogMap; on failure the caller's
     * collections are left as they were. Listeners are called for both outcomes.
     */
    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);

        if (result) {
            resultIds.addAll(newIds);
            catalogMap.putAll(newCatalogMap);
            if (outputList != null) {
                outputList.clear();
                outputList.addAll(newBeans);
            }
        }
        if (null != simpleListener) {
            simpleListener.onComplete(result, mode);
        } else {
            if (null != listener) {
                // The count is the whole size of resultIds after appending, so ids the caller
                // already held are included; e.g. 5 existing plus 3 new reports 8.
                listener.onFinished(result, ListUtils.isEmpty(resultIds) ? 0 : resultIds.size());
            }
        }
    }

    /**
     * 数据保存到数据库
     */
    private void saveToDb(EcatalogBean bean) {
        try {
            // Looks up an existing type 20 row by docId regardless of user. saveCollect runs first
            // to refresh favourite copies; the row is then updated if found, or inserted with type
            // 20 otherwise. Failures are logged and the item is skipped.
            List<EcatalogBean> catalogList = ecatalogDao.findOneByIdIngnoreUserName(20, bean.getDocID());
            saveCollect(bean, 0);
            if (!ListUtils.isEmpty(catalogList)) {
                ecatalogDao.update(bean);
            } else {
                bean.setType(20);
                ecatalogDao.insert(bean);
            }
        } catch (Exception e) {
            Log.e("jsmith", e.toString());
        }
    }

    /**
     * Finds the type 21 favourite record for a document and refreshes it. For non-zero slots the
     * prefix wins when a record exists for it, e.g. ABC_EBG_7 resolves to ABC if ABC is stored,
     * else to ABC_EBG_7. The CommonData table and the EcatalogDao type 21 rows are resolved
     * separately, and each is updated only if present.
     */
    private void saveCollect(EcatalogBean bean, int whichCollect) {
        String docId = bean.getDocID();
        // The docId must contain _EBG_ even when whichCollect is 0; without it indexOf gives -1
        // and substring throws, which saveToDb catches but which ends the parseItems loop on the
        // favourites path.
        String subId = docId.substring(0, docId.indexOf("_EBG_"));
        String id = docId;
        if (whichCollect != 0) {
            CommonData con = commonDataDao.findOneEcatalogById(subId, 21);
            if (null == con) {
                id = docId;
            } else {
                id = subId;
            }
        }
        CommonData commonData = commonDataDao.findOneEcatalogById(id, 21);
        if (null != commonData) {
            updateCommonData(bean, whichCollect, id, commonData);
        }
        List<EcatalogBean> catalog = null;
        if (whichCollect != 0) {
            id = docId;
            catalog = ecatalogDao.findOneByIdIngnoreUserName(21, subId);
            if (!ListUtils.isEmpty(catalog)) {
                id = subId;
            }
        }
        catalog = ecatalogDao.findOneByIdIngnoreUserName(21, id);
        if (!ListUtils.isEmpty(catalog)) {
            ecatalogDao.updateCollectInfo(bean, 21, id);
        }
    }

    /**
     * Copies bean fields into the fixed CommonData slots and writes them back under the resolved
     * id.
     */
    private void updateCommonData(EcatalogBean bean, int whichCollect, String id, CommonData commonData) {
        commonData.setType(21);
        commonData.setValueNum1(bean.getDownLoadNum());
        commonData.setValueNum6(bean.getCollectNum());
        commonData.setValueNum10(bean.getReadNum());
        // Concatenating with an empty string turns a null getter result into the text null.
        commonData.setValueSTR13(bean.getAuthor() + "");
        commonData.setValueSTR14(bean.getIntroduction() + "");
        commonData.setValueSTR15(bean.getPreviewUrl() + "");
        commonData.setValueSTR1(bean.getDocName() + "");    //文件名
        // Compared before valueSTR2 is overwritten below: a changed non-empty url deletes the
        // stale local file, and moving this after the setter would stop deletion.
        if (!TextUtils.isEmpty(bean.getUrl()) && !bean.getUrl().equals(commonData.getValueSTR2())) {
            deleteFile(bean.getFileID());
        }
        commonData.setValueSTR2(bean.getUrl() + "");
        // Keeps the text before MB, e.g. 12.5MB gives 12.5; an empty result becomes 0.01.
        commonData.setValueSTR3(StringUtil.isEmpty(bean.getFileSize().split("MB")[0]+"")?"0.01":bean.getFileSize().split("MB")[0] + "");
        commonData.setValueSTR4(bean.getFileType() + "");
        commonData.setValueSTR5(bean.getPublishDate() + "");    //首次发布日期
        commonData.setValueSTR6(bean.getCategoryName() + "");
        commonData.setValueSTR7(bean.getCoverUrl() + "");
        commonData.setValueSTR8(bean.getLastUpdateDate() + "");
        commonData.setValueSTR9(bean.getDocID() + "");
        commonData.setValueSTR10(bean.getCategoryPath());
        commonData.setValueSTR11(bean.getFileID());
        commonData.setValueSTR16(bean.getDocGrade());
        commonData.setValueSTR17(bean.getIsReport());
        commonData.setValueSTR18(bean.getCommentCount());

        String isDown = bean.getIsDownloadable();
        commonData.setValueSTR19(isDown);
        // Slot 1 raises valueNum4 from -2 to 1 only when the document is downloadable (Y); any
        // other stored value is kept.
        if (whichCollect == 1) {
            commonData.setValueNum4(("Y".equals(isDown) && commonData.getValueNum4() == -2) ? 1 : commonData.getValueNum4());
        } else if (whichCollect == 2) {
            // Slot 2 flags an update when the stored valueSTR20 differs from finalDate. It also
            // adds one marker to an empty newIds, so a successful run reports a non-zero count.
            boolean isSame = commonData.getValueSTR20().equals(bean.getFinalDate());
            commonData.setValueNum4(isSame ? 0 : 1);
            if (!isSame && ListUtils.isEmpty(newIds)) {
                newIds.add("has one need Refresh");
            }
        } else if (whichCollect == 3) {
            // Slot 3 clears the flag and stores finalDate as the new valueSTR20, the value slot 2
            // compares with.
            commonData.setValueNum4(0);
            commonData.setValueSTR20(bean.getFinalDate());
        }
        commonData.setValueNum8(bean.getDocType());
        commonDataDao.updateOneEcatalog(commonData, id);
    }

    private void deleteFile(String fileId) {
        // The file lives under DATA_CENTER_DIR, then the current user's folder, then fileId.
        final String userPath = DataCenterFragment.DATA_CENTER_DIR + File.separator + CatalogStore.getCurrentUserName();
        final String fullPath = userPath + File.separator + fileId;
        File file = new File(fullPath);
        try {
            // Canonical paths are compared, so a fileId such as ../other that resolves outside the
            // user's folder deletes nothing; a canonicalisation error also aborts.
            if (!isInsideDir(new File(userPath), file)) {
                return;
            }
        } catch (IOException e) {
            Log.e("jsmith", e.toString());
            return;
        }
        if (file.exists()) {
            // Deletion is recursive and runs on ParallelTaskExecutor, so this method returns
            // before it finishes; a failure is only logged.
            ParallelTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (!FileUtils2.deleteRecursively(fullPath)) {
                        LogUtil2.logError("删除失败");
                    }
                }
            });
        }
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // Appending the separator keeps a sibling such as /data/user10 from passing as inside
        // /data/user1.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }
}
