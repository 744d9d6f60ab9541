/*
 * Turns a JSON array of catalog documents into EcatalogBean objects. packageEcatalogBean copies
 * each object's fields and fills defaults for a missing publish date and file size. It also stamps
 * every bean with the given favorite path, the given type and the logged-in user's name. When an
 * object carries a "countList", parseCount sets its read, collect and download counts. The class
 * holds no state, and any exception stops parsing but keeps the beans already built.
 */
package com.huawei.hwebgappstore.model.core.ecatalog;

import android.text.TextUtils;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcatalogJsonParser {

    /**
     * Walks the countList entries. Each entry with both "type" and "count" sets one counter: type
     * 1 sets read, 2 sets collect, 3 sets download, and other types are ignored. An empty count
     * becomes 0. A non-numeric type or count makes Integer.parseInt throw, and that exception goes
     * up to packageEcatalogBean. For example, {"type":"2","count":"7"} sets collectNum to 7.
     */
    private void parseCount(EcatalogBean up, JSONArray orderListArray)
            throws Exception {
        int orderLen = orderListArray.length();
        for (int i = 0; i < orderLen; i++) {
            JSONObject jsonObject = orderListArray.getJSONObject(i);
            if (jsonObject.has("type") && jsonObject.has("count")) {
                // optString turns a numeric JSON value into text, so both 2 and "2" parse to the
                // same type.
                int type = Integer.parseInt(jsonObject.optString("type"));
                String readNum = "0";
                String collectNum = "0";
                String downloadNum = "0";
                switch (type) {
                case 1:
                    readNum = jsonObject.optString("count");
                    if (TextUtils.isEmpty(readNum)) {
                        readNum = "0";
                    }
                    up.setReadNum(Integer.parseInt(readNum));
                    break;
                case 2:
                    collectNum = jsonObject.optString("count");
                    if (TextUtils.isEmpty(collectNum)) {
                        collectNum = "0";
                    }
                    up.setCollectNum(Integer.parseInt(collectNum));
                    break;
                case 3:
                    downloadNum = jsonObject.optString("count");
                    if (TextUtils.isEmpty(downloadNum)) {
                        downloadNum = "0";
                    }
                    up.setDownLoadNum(Integer.parseInt(downloadNum));
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * jsonArray must not be null. Its length is read before the try block, so a null array throws
     * to the caller instead of being caught.
     */
    public List<EcatalogBean> packageEcatalogBean(final JSONArray jsonArray,
            final String favoritePath, final int type) {

        List<EcatalogBean> datas = new ArrayList<EcatalogBean>(15);
        EcatalogBean bean;
        JSONObject jobj;
        String summary;
        int length = jsonArray.length();
        try {
            for (int i = 0; i < length; i++) {
                bean = new EcatalogBean();
                jobj = jsonArray.getJSONObject(i);
                bean.setFavoriteDir(favoritePath);
                bean.setType(type);
                bean.setPreviewUrl(jobj.optString("previewPath"));
                summary = StringUtils.getRealString(jobj.optString("summary"));
                bean.setIntroduction(summary);
                bean.setLastUpdateDate(jobj.optString("lastUpdateDate"));
                bean.setAuthor(StringUtils.getRealString(jobj.optString("author")));
                bean.setFileID(jobj.optString("docId"));
                bean.setCoverUrl(jobj.optString("imageUrl"));
                // A missing or empty publishDate is replaced by the current time in the pattern
                // yyyy-MM-dd HH:mm:ss.
                bean.setPublishDate(StringUtils
                        .isEmpty(jobj.optString("publishDate")) ? new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss").format(new Date()) : jobj
                        .optString("publishDate"));
                bean.setDocGrade(jobj.optString("docGrade"));
                bean.setIsReport(jobj.optString("isReport"));
                bean.setCommentCount(jobj.optString("commentCount"));
                // Every bean takes the logged-in user's name. If getLoginUser returns null, the
                // NullPointerException is caught below and stops the loop.
                bean.setUserName(SCTParentApplication.getLoginUser()
                        .getValueSTR2());
                // Every bean parsed here is marked collected (1).
                bean.setIsCollect(1);
                bean.setDocName(StringUtils
                        .getRealString(jobj.optString("docTitle")));
                bean.setUrl(jobj.optString("webUrl"));
                bean.setFileType(jobj.optString("fileType"));
                String fileSize = jobj.optString("attr1");
                // The file size comes from "attr1", and an empty value becomes "0".
                bean.setFileSize(StringUtils.isEmpty(fileSize) ? "0" : fileSize);
                // supportGallery 1 gives doc type 2, and anything else gives 1.
                bean.setDocType(1 == jobj.optInt("supportGallery") ? 2 : 1);
                bean.setIsDownloadable(jobj.optString("isDownload"));
                bean.setCategoryPath(StringUtils.getRealString(jobj
                        .optString("categary")));
                // The mapping is kept as is: "catalogueId" fills categoryName and "docName" fills
                // docID, while "docId" already filled fileID above.
                bean.setCategoryName(jobj.optString("catalogueId"));
                bean.setDocID(jobj.optString("docName"));
                bean.setFinalDate(jobj.optString("finalDate"));

                // Counts are set only when "countList" is present. Otherwise they keep whatever
                // defaults EcatalogBean has.
                if (jobj.has("countList")) {
                    JSONArray orderListArray = jobj.getJSONArray("countList");
                    parseCount(bean, orderListArray);
                }
                datas.add(bean);
            }
        } catch (Exception e) {
            // One bad entry aborts all the remaining entries. The beans added before it are still
            // returned.
            com.huawei.hwebgappstore.util.Log.e("xh---ecatalogcollectaction--packageEcatalogBean-ex="
                    + e.getMessage());
            e.getMessage();
        }

        return datas;
    }
}
